/*
 * Checks the shop's buy flow from the stage select. FIRE on an upgrade opens a confirm dialog, and
 * LEFT then FIRE answers yes. With 20 gold the first buy succeeds and the second, dearer step
 * shows the not-enough dialog instead. OK on that message closes it without reopening the
 * confirmation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {
   @Test
   public void yesSpendsTheGoldOnTheUpgradeOrSaysThereIsNotEnough() {
      Phone.mainMenu();
      Config.gold = 20;
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      Phone.press(Phone.SOFT_RIGHT);
      Object shop = Phone.field(Phone.waitFor(13), "menu");
      Scene confirm = (Scene) Phone.field(shop, "confirmDialog");
      Scene notEnough = (Scene) Phone.field(shop, "errorDialog");

      // One DOWN selects the second upgrade (upgradeB); buying it costs 12, taking 20 gold to 8.
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.frames(5);
      assertTrue("FIRE asks to confirm", confirm.isVisible());
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      assertFalse(confirm.isVisible());
      assertEquals("12 gold spent", 8, Config.gold);
      assertEquals("on the second upgrade", 1, Config.upgradeB);
      assertEquals(0, Config.upgradeA);

      // The same upgrade again now costs 18, more than the 8 left, so gold and level stay
      // unchanged.
      Phone.press(Phone.FIRE);
      Phone.frames(5);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      assertTrue("the next costs 18: not enough gold", notEnough.isVisible());
      assertEquals(8, Config.gold);
      assertEquals(1, Config.upgradeB);
      // FIRE acknowledges the message, and the confirm dialog must stay closed.
      Phone.press(Phone.FIRE);
      Phone.frames(5);
      assertFalse(notEnough.isVisible());
      assertFalse("the message's OK does not ask again", confirm.isVisible());

      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(12);
   }
}
