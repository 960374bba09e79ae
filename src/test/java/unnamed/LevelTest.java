/*
 * Plays levels from the stage select (screen 12), entering each through a helper that dismisses
 * level 0's hint box. The tests fly, pause, resume and quit; clear a level and check the stars,
 * gold and saved records, then lose the next level; and release a unit's pooled sprite. They share
 * the running MIDlet and each one ends back on the stage select.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order fixes the run order, so the second and third tests start on the stage select that the
 * test before them left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
   /**
    * Goes to the stage select only if the game is not already there, starts the level under the
    * cursor, and dismisses the hint box that pauses the player on level 0.
    */
   private static BattleScreen levelFromStageSelect() {
      if (Phone.state() != 12) {
         Phone.mainMenu();
         Phone.press(Phone.FIRE);
         Phone.waitFor(12);
      }
      Phone.press(Phone.FIRE);
      BattleScreen level = (BattleScreen) Phone.waitFor(9);
      assertTrue("the hint box shows first on level 0", level.messageBox.isVisible() && level.player.isPaused());
      Phone.press(Phone.FIRE);
      Phone.frames(5);
      assertFalse(level.messageBox.isVisible());
      return level;
   }

   @Test
   public void flyPauseResumeAndQuit() {
      BattleScreen level = levelFromStageSelect();
      int x = level.player.getX(), scroll = level.scrollX;
      // hold runs 1000/60 + 1 = 17 frames with RIGHT down, and the UFO has to move more than 60
      // pixels in that time.
      Phone.hold(Phone.RIGHT, 1000);
      assertTrue("the UFO flies right", level.player.getX() > x + 60);
      assertTrue("the view scrolls with it", level.scrollX > scroll);

      Phone.press(Phone.SOFT_RIGHT);
      assertTrue("paused", level.pauseMenu.isVisible());
      x = level.player.getX();
      Phone.hold(Phone.LEFT, 500);
      // The UFO stays put while the pause menu is open, even with LEFT held.
      assertEquals("nothing moves while paused", x, level.player.getX());
      Phone.press(Phone.UP);
      Phone.press(Phone.FIRE); // resume
      Phone.frames(5);
      assertFalse(level.pauseMenu.isVisible());
      Phone.hold(Phone.LEFT, 500);
      assertTrue(level.player.getX() < x);

      Phone.press(Phone.SOFT_RIGHT);
      // The pause menu opens with its cursor on quit level, so FIRE alone goes back to the stage
      // select.
      Phone.press(Phone.FIRE); // the menu opens on "quit level"
      Phone.waitFor(12);
   }

   @Test
   public void levelClearedIsSavedAndGoesOnThenLost() {
      BattleScreen level = levelFromStageSelect();
      // Gold before clearing the level, used to check the 3 gold the three stars earn.
      int gold = Config.gold;
      Phone.hold(Phone.DOWN, 500); // away from the line along the top
      level.player.addProgress(GameTables.unitStats[0][0]); // the load that catching 30 enemies adds (ActorLayer.updateDying)
      Phone.hold(Phone.UP, 2000); // to the line: the load fills all three lines
      Phone.frames(5);
      assertTrue("the results panel", level.healthBar.isVisible());
      assertEquals("three stars: health, load, time", 3, level.healthBar.getPassCount());

      // Taking the next level records the best score and gold in memory and in the record store.
      Phone.press(Phone.SOFT_RIGHT); // next level
      assertEquals(3, Config.bestScores[0]);
      assertEquals("gold earned: one a star", gold + 3, Config.gold);
      // Raw bytes of record 1; its byte 7 holds level 0's best score, while byte 15 of record 0
      // holds the gold.
      byte[] saved = Game2.canvas.readData(1);
      assertEquals("best score saved", 3, saved[7]);
      saved = Game2.canvas.readData(0);
      assertEquals("gold saved", gold + 3, saved[15]);
      Phone.frames(10);
      BattleScreen next = (BattleScreen) Phone.waitFor(9);
      assertEquals(1, GameTables.levelIndex);

      next.player.takeDamage(100); // as a hero's shot hits (ShooterScene.checkHit); full health is 100
      Phone.frames(20);
      assertTrue("the game-over panel", next.scoreBar.isVisible());
      assertFalse(next.healthBar.isVisible());
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
   }

   @Test
   public void unitCaughtLetsGoOfItsPooledSprite() {
      // Menu, stage select and level are reopened so the stage select picks up this highestLevel.
      Config.highestLevel = 14; // on level 14 one unit holds the one pooled sprite
      Phone.press(Phone.SOFT_LEFT);
      Phone.waitFor(1);
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      Phone.press(Phone.FIRE);
      BattleScreen level = (BattleScreen) Phone.waitFor(9);
      Phone.press(Phone.SOFT_RIGHT); // paused: the layers stand still
      // The private fields are read by reflection.
      LayoutScreen units = (LayoutScreen) Phone.field(level, "skillEffect");
      PickupLayer pool = (PickupLayer) Phone.field(level, "unitLayer");
      // Takes the first of the first two rows that is linked to a pooled sprite; -1 means no link.
      int row = units.linkedIds[0] != -1 ? 0 : 1;
      int linked = units.linkedIds[row];
      // State 8 followed by one update makes the unit release its sprite, so the pool's next
      // activation gets back that same index.
      units.setStateIfChanged(row, 8); // caught: it dies
      units.update(row);
      assertEquals("its sprite is free for another", linked, pool.activatePooled(1));
      // A second update of the dead unit must not release the sprite again now that another holder
      // has it.
      units.update(row);
      assertTrue("the other keeps it", ((int[]) Phone.field(pool, "spriteStates"))[linked] != -1);
      Phone.press(Phone.FIRE); // quit level
      Phone.waitFor(12);
   }
}
