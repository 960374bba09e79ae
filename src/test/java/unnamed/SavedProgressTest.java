/*
 * Checks that progress survives a restart of the MIDlet with a file-backed record store. Gold is
 * set and an upgrade is bought, and the level progress is stored directly before the game is
 * exited with yes. The statics are then cleared and the MIDlet is started again. The reloaded
 * values have to match, and the next level opened has to use them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.app.Headless;

public class SavedProgressTest {
   // the phone keeps its record store in files under user.home, so it outlives the MIDlet
   private static final String[] PHONE = { "--appclassloader", "system", "--rms", "file", "--resizableDevice", "240", "320", "scene.UFOMIDlet" };

   @Test
   public void progressIsThereAfterARestartAndAnUpgradeChangesThePlayer() throws Exception {
      // A new temporary user.home gives each run an empty record store.
      System.setProperty("user.home", Files.createTempDirectory("ufo-phone").toString());
      Headless.main(PHONE);
      Phone.waitFor(6);
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(1);
      Config.gold = 30;
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(13);
      // Two DOWNs put the cursor on the third upgrade; after FIRE, LEFT picks yes, and 30 - 12
      // leaves 18 gold.
      Phone.press(Phone.DOWN);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.FIRE);
      Phone.frames(5);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE); // the shop saves the purchase: 12 gold for the speed upgrade
      Phone.frames(10);
      Config.highestLevel = 5;
      Config.bestScores[2] = 3;
      // Writes record 1 right away, so the level values set just above reach the files.
      Game2.loader.storeEntry(1); // as a cleared level saves them (ResultScreen, GameLevel)

      // Back to the menu, then Exit and yes end the MIDlet.
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(12);
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(1);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      Phone.press(Phone.LEFT);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      assertNull("the game has ended", Game2.canvas);
      // Zeroing the statics means the values checked after the restart can only come from the
      // saved records.
      Config.gold = Config.upgradeC = Config.highestLevel = 0;
      Config.bestScores = new int[27];

      Headless.main(PHONE);
      Phone.waitFor(6);
      assertEquals(18, Config.gold);
      assertEquals(1, Config.upgradeC);
      assertEquals(5, Config.highestLevel);
      assertEquals(3, Config.bestScores[2]);

      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(1);
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      // The stage select's cursor starts on the highest level, 5, so FIRE opens that level.
      Phone.press(Phone.FIRE);
      GameLevel level = (GameLevel) Phone.waitFor(9);
      assertEquals("level 5, the highest", 5, GameTables.levelIndex);
      assertEquals("speed 240*9/300 with one speed upgrade (6 without)", 7, Phone.field(level.player, "baseSpeed"));
   }
}
