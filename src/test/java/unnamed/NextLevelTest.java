package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NextLevelTest {
   @Test
   public void aClearedLevelRecordsAndSavesTheNextOneAndOpensIt() {
      Phone.mainMenu();
      Config.highestLevel = 26; // the stage select's cursor starts on level 26
      Config.bestScores[3] = Config.bestScores[26] = 1; // played before: no hint boxes
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      // Clears the level through BossLevelTest's helpers, so this test depends on them.
      BossLevelTest.clear(BossLevelTest.open());
      Phone.press(Phone.SOFT_RIGHT); // next level: after the last one, back to the stage select
      Phone.waitFor(12);
      assertEquals(26, GameTables.levelIndex);
      assertEquals(10, Game2.scene.previousId);

      Config.highestLevel = 3; // only levels 0..3 open
      for (int i = 0; i < 3; i++) { // from 26 up to the first row: level 3
         Phone.press(Phone.UP);
         // 25 frames let the level card slide before the next press.
         Phone.frames(25);
      }
      BossLevelTest.clear(BossLevelTest.open());
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(9);
      assertEquals(10, Game2.scene.previousId);
      // Clearing the highest open level, 3, goes on to 4 and opens it.
      assertEquals(4, GameTables.levelIndex);
      assertEquals(4, Config.highestLevel);
      // Zeroed, so only the record store can bring back 4.
      Config.highestLevel = 0;
      new Config(); // read back from the record store
      assertEquals(4, Config.highestLevel);
   }
}
