/*
 * Plays through to a level with music on and simulates the canvas being hidden and shown again.
 * Music is turned on from the sound screen; the menu, stage select and level 0 follow, and the
 * hint box is dismissed. Hiding opens the pause menu and stops the tune. Showing keeps the loop
 * counting, but the pause menu stays up until resume starts the tune again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class InterruptionTest {
   @Test
   public void hidingALevelPausesItAndStopsTheMusicShowingItRunsOn() {
      Phone.start();
      Phone.waitFor(6);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE); // music on
      assertTrue(TutorialScreen.musicOn);
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(1);
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      Phone.press(Phone.FIRE);
      BattleScreen level = (BattleScreen) Phone.waitFor(9);
      Phone.press(Phone.FIRE); // the hint box
      Phone.frames(5);
      assertEquals("the tune plays in the level", Player.STARTED, Phone.tuneStarted());

      // hideNotify and showNotify are the MIDP calls made when the canvas leaves and returns to
      // the display; the test calls them directly.
      Game2.canvas.hideNotify();
      Phone.frames(3);
      assertTrue("the pause menu opens", level.pauseMenu.isVisible());
      assertTrue("the music stops", Phone.tuneState() != Player.STARTED);

      Game2.canvas.showNotify();
      // elapsedTotal has to grow over 10 frames even though the pause menu is still open.
      int frames = level.elapsedTotal;
      Phone.frames(10);
      assertTrue("the game runs on", level.elapsedTotal > frames);
      assertTrue(level.pauseMenu.isVisible());
      // UP moves the pause menu's cursor onto resume.
      Phone.press(Phone.UP);
      Phone.press(Phone.FIRE); // resume
      Phone.frames(5);
      assertFalse(level.pauseMenu.isVisible());
      assertEquals("the music plays again", Player.STARTED, Phone.tuneStarted());
   }
}
