/*
 * Drives the main menu's Exit entry. One LEFT from Play reaches Exit and FIRE asks for
 * confirmation. RIGHT then FIRE answers no, which returns to the same menu with the canvas still
 * set; LEFT then FIRE answers yes, which clears Game2.canvas.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ExitTest {
   @Test
   public void exitAsksAndOnlyYesEndsTheMidlet() {
      MainMenu menu = Phone.mainMenu();
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);

      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      assertSame("no returns to the menu", menu, Phone.waitFor(1));
      assertNotNull(Game2.canvas);

      // The menu cursor is still on Exit, so FIRE asks again, and LEFT moves the answer to yes.
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      assertNull("yes ends the game", Game2.canvas);
   }
}
