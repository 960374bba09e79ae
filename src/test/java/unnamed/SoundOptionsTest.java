/*
 * Checks the start-up sound screen's two rows. FIRE on the lower row toggles
 * TutorialScreen.musicOn and starts or stops the tune. FIRE on the upper row leaves the music
 * alone and moves animFrame to 1. Finally the screen is reopened from the main menu's Sound entry
 * and left with SOFT_LEFT.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundOptionsTest {
   @Test
   public void fireOnTheLowerRowTurnsTheMusicOnAndOff() {
      Phone.start();
      Phone.waitFor(6);
      assertFalse(TutorialScreen.musicOn);

      // DOWN puts the cursor on the lower row.
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      assertTrue(TutorialScreen.musicOn);
      Phone.frames(5);
      assertEquals("tune 12289 plays", Player.STARTED, Phone.tuneStarted());

      Phone.press(Phone.FIRE);
      assertFalse(TutorialScreen.musicOn);
      Phone.frames(5);
      assertTrue("the tune stops", Phone.tuneState() != Player.STARTED);

      // The upper row's FIRE changes only the screen's animFrame.
      Phone.press(Phone.UP);
      Phone.press(Phone.FIRE);
      assertFalse("the upper row leaves the music alone", TutorialScreen.musicOn);
      assertEquals(1, ((Integer) Phone.field(Phone.screen(), "animFrame")).intValue());

      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(1);
      // Two LEFTs from Play wrap past Exit to Sound.
      Phone.press(Phone.LEFT);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.waitFor(6);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(1);
   }
}
