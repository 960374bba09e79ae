/*
 * Checks the start-up order: the splash (screen 0) stays about three seconds, then the sound
 * screen (6), and SOFT_RIGHT leads through the title screen to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   @Test
   public void splashThenSoundScreenThenTitleThenMainMenu() {
      Phone.start();
      Phone.waitFor(0);
      long shown = System.currentTimeMillis();
      assertTrue(Phone.screen() instanceof SplashScreen);

      Phone.waitFor(6);
      // 2500 ms leaves slack for the polling and the frames waitFor spends.
      assertTrue("the splash stays about 3 s", System.currentTimeMillis() - shown >= 2500);
      assertTrue(Phone.screen() instanceof TutorialScreen);

      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(1);
      // previousId shows that screen 19, the title, came between the sound screen and the menu.
      assertEquals("the title leads to the main menu", 19, Game2.scene.previousId);
      assertTrue(Phone.screen() instanceof MainMenu);
   }
}
