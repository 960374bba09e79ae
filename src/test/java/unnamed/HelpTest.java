/*
 * Opens Help, one RIGHT from Play, then steps its pages with the arrow keys, reading the private
 * selected index through reflection after each press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
   @Test
   public void leftAndRightTurnTheFourPagesAndSoftKeyGoesBack() {
      Phone.mainMenu();
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.FIRE);
      Scene2 help = Phone.waitFor(3);
      // Expected page after each key: RIGHT wraps from the last page, 3, to 0, and LEFT from 0
      // back to 3.
      int[] pages = { 1, 2, 3, 0, 3 };
      int[] keys = { Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT };
      for (int i = 0; i < keys.length; i++) {
         Phone.press(keys[i]);
         Phone.frames(10);
         assertEquals(pages[i], ((Integer) Phone.field(help, "selected")).intValue());
      }
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(1);
   }
}
