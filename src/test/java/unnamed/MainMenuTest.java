/*
 * Checks the main menu's ring of entries and its return from each screen. LEFT from Play wraps to
 * Exit. Each entry in turn opens its screen and is left again, and the cursor must come back on
 * that same entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
   @Test
   public void entriesCycleOpenAndTheCursorStaysOnTheEntryLeft() {
      MainMenu menu = Phone.mainMenu();
      assertEquals("Play", menu.getText());
      Phone.press(Phone.LEFT);
      assertEquals("Exit", menu.getText());
      Phone.press(Phone.RIGHT);
      assertEquals("Play", menu.getText());

      String[] labels = { "Help", "About", "Sound" };
      // Screen ids opened by Play, Help, About and Sound in turn; About is left with FIRE and the
      // others with SOFT_LEFT.
      int[] opens = { 12, 3, 4, 6 };
      for (int i = 0; i < opens.length; i++) {
         Phone.press(Phone.FIRE);
         Phone.waitFor(opens[i]);
         Phone.press(opens[i] == 4 ? Phone.FIRE : Phone.SOFT_LEFT);
         menu = (MainMenu) Phone.waitFor(1);
         assertEquals(i, menu.row);
         if (i < labels.length) {
            Phone.press(Phone.RIGHT);
            assertEquals(labels[i], menu.getText());
         }
      }
   }
}
