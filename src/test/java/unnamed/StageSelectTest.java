/*
 * Checks the stage select's cursor, read from the private column field of its stageHelper after
 * the card has settled. With highestLevel 1, the cursor starts on 1 and can reach level 2, which
 * is shown locked and does not start. Moving on from 2 wraps to 0 in both directions. FIRE on an
 * unlocked level opens it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageSelectTest {
   private static int column() {
      // Reading too early could return a column the slide has not reached yet.
      Phone.frames(30); // the level card slides into place
      return ((Integer) Phone.field(Phone.field(Phone.screen(), "stageHelper"), "column")).intValue();
   }

   @Test
   public void cursorMovesOverUnlockedLevelsFireStartsOneSoftKeysLeave() {
      Phone.mainMenu();
      // The shop is opened and closed and the menu re-entered, so the stage select comes back with
      // its cursor set from this highestLevel.
      Config.highestLevel = 1;
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(13);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(12);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(1);
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      assertEquals("the cursor starts on the highest level", 1, column());

      Phone.press(Phone.RIGHT);
      assertEquals("level 2, shown locked", 2, column());
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      // Still on screen 12 after FIRE on the locked level.
      assertEquals("a locked level does not start", 12, Phone.state());
      Phone.press(Phone.RIGHT);
      assertEquals("past the locked level the cursor wraps to level 0", 0, column());

      // LEFT from 0 wraps back to the locked level 2.
      Phone.press(Phone.LEFT);
      assertEquals(2, column());
      Phone.press(Phone.LEFT);
      assertEquals(1, column());
      Phone.press(Phone.FIRE);
      Phone.waitFor(9);
      assertEquals(1, GameTables.levelIndex);
   }
}
