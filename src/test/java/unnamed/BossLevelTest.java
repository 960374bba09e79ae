package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossLevelTest {
   @Test
   public void theTimedLevelIsLostStandingStillAndClearedByCatchingTheShots() {
      Phone.mainMenu();
      Config.highestLevel = 3; // the stage select's cursor starts on level 3
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      LevelScreen level = open();
      EnemyScene shots = (EnemyScene) Phone.field(level, "actionBar");
      boolean shot = false;
      // Up to 1500 frames with no input; the score bar showing ends the wait early.
      for (int i = 0; i < 1500 && !level.scoreBar.isVisible(); i++) { // standing still
         // State 0 is read as a shot in flight, as in clear.
         shot |= ((int[]) Phone.field(shots, "states"))[0] == 0;
         Phone.frames(1);
      }
      assertTrue("a wave shot", shot);
      assertTrue(level.trapLayer.isGameOver()); // the shots reaching the line used the time up
      Phone.press(Phone.FIRE); // game over: back to the stage select
      Phone.waitFor(12);

      level = open();
      int[][] bar = (int[][]) Phone.field(level.hudLayer, "currentRects");
      level.trapLayer.reduceTime(((Integer) Phone.field(level.trapLayer, "deltaTime")).intValue()); // just the time left
      for (int i = 0; i < 100 && !level.scoreBar.isVisible(); i++) Phone.frames(1);
      assertTrue("time up", level.trapLayer.isGameOver());
      // Emptying the bar and filling it again must put the time bar back at its starting y.
      level.hudLayer.setExtraBarLevel(0);
      level.hudLayer.setExtraBarLevel(500);
      assertEquals("the time bar in its place", ((int[][]) Phone.field(level.hudLayer, "fullRects"))[3][1], bar[3][1]);
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);

      level = open();
      clear(level);
      assertTrue(level.trapLayer.isFinished());
      assertTrue("gold earned", Config.gold > 0);
      Phone.press(Phone.SOFT_LEFT); // on to the shop, the progress saved
      Phone.waitFor(13);
      // Zeroed in memory, then reloaded from the store by new Config(), so a positive value shows
      // the score was saved.
      Config.bestScores[3] = 0;
      new Config();
      assertTrue(Config.bestScores[3] > 0);
   }

   /** FIRE on the stage select's level 3 or 26, then FIRE on the hint box shown on a first play. */
   static LevelScreen open() {
      Phone.press(Phone.FIRE);
      LevelScreen level = (LevelScreen) Phone.waitFor(11);
      // The hint box appears only on a first play.
      if (level.messageBox.isVisible()) Phone.press(Phone.FIRE);
      return level;
   }

   /** Plays as a player would: the saucer goes over the lowest shot rising towards it (the boss's too). */
   static void clear(LevelScreen level) {
      // endPanel can be null; the scan stops at the first null layer.
      Scene[] layers = { (Scene) Phone.field(level, "actionBar"), (Scene) Phone.field(level, "endPanel") };
      String[] stateNames = { "states", "stateCodes" };
      int held = 0;
      // At most 6000 frames; the health bar showing means cleared, and the score bar showing means
      // lost.
      for (int i = 0; i < 6000 && !level.healthBar.isVisible() && !level.scoreBar.isVisible(); i++) {
         int x = level.player.getX(0), want = x, lowest = 1000;
         boolean caught = false;
         for (int l = 0; l < 2 && layers[l] != null; l++) {
            int[] states = (int[]) Phone.field(layers[l], stateNames[l]);
            for (int k = 0; k < layers[l].spriteCount; k++) {
               int y = layers[l].getY(k);
               caught |= states[k] == 1;
               if (states[k] == 0 && y > level.player.getY(0) && y < lowest) {
                  lowest = y;
                  want = layers[l].getX(k);
               }
            }
         }
         // First moves down until y reaches 230, then steers with a 10-pixel dead zone and stays
         // still while a shot is being caught.
         int key = level.player.getY(0) < 230 ? Phone.DOWN
               : caught || Math.abs(want - x) <= 10 ? 0 : want < x ? Phone.LEFT : Phone.RIGHT;
         // Sends only changes, so a key stays held across frames as on a handset.
         if (key != held) {
            if (held != 0) Game2.canvas.keyReleased(held);
            if (key != 0) Game2.canvas.keyPressed(key);
            held = key;
         }
         Phone.frames(1);
      }
      // Releases the last key so it is not left held for later tests.
      if (held != 0) Game2.canvas.keyReleased(held);
      assertTrue("cleared", level.healthBar.isVisible());
   }
}
