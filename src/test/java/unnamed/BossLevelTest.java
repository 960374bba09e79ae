package unnamed;

import org.junit.Test;

public class BossLevelTest {
   @Test
   public void explore() {
      Phone.mainMenu();
      Config.highestLevel = 26;
      Config.bestScores[3] = 1;
      Phone.press(Phone.FIRE);
      Phone.waitFor(12);
      int lv = System.getenv("LV") == null ? 3 : Integer.parseInt(System.getenv("LV"));
      for (int i = 0; i < (lv == 3 ? 3 : lv == 10 ? 2 : lv == 18 ? 1 : 0); i++) { Phone.press(Phone.UP); Phone.frames(15); }
      Phone.frames(10);
      Phone.press(Phone.FIRE);
      Phone.frames(10);
      System.out.println("state " + Phone.state() + " level " + GameTables.levelIndex);
      LevelScreen s = (LevelScreen) Phone.waitFor(11);
      TimedLevel t = s.trapLayer;
      EnemyScene es = (EnemyScene) Phone.field(s, "actionBar");
      int held = 0, hp = 100;
      for (int i = 0; i < 4000 && Phone.state() == 11; i++) {
         Phone.frames(1);
         int[] st = (int[]) Phone.field(es, "states");
         int px = s.player.getX(0), py = s.player.getY(0);
         int best = -1, by = 1000;
         for (int k = 0; k < es.spriteCount; k++) {
            if (st[k] == 0 && es.getY(k) > py && (best < 0 || es.getY(k) < by)) { best = k; by = es.getY(k); }
         }
         int want = best < 0 ? px : es.getX(best);
         for (int k = 0; k < es.spriteCount; k++) if (st[k] == 1) want = px;
         for (int k = 0; k < es.spriteCount; k++) {
            if (st[k] == 5 && es.getY(k) > py - 20 && es.getY(k) < py + 120 && Math.abs(es.getX(k) - px) < 40) { want = es.getX(k) < px ? px + 60 : px - 60; }
         }

         int key = want < px - 10 ? Phone.LEFT : want > px + 10 ? Phone.RIGHT : 0;
         Scene pool = lv == 26 ? (Scene) Phone.field(s, "endPanel") : null;
         if (pool != null) {
            int[] pc = (int[]) Phone.field(pool, "stateCodes");
            for (int k = 0; k < pool.spriteCount; k++) {
               if (pc[k] == 0 && pool.getY(k) > py && pool.getY(k) < by + 40) want = pool.getX(k);
               if (pc[k] == 1) want = px;
            }
         }
         key = want < px - 10 ? Phone.LEFT : want > px + 10 ? Phone.RIGHT : 0;
         if (py < 230) key = Phone.DOWN;
         if (key != held) {
            if (held != 0) Game2.canvas.keyReleased(held);
            if (key != 0) Game2.canvas.keyPressed(key);
            held = key;
         }
         if (s.player.healthPercent() != hp) { System.out.println("HIT i=" + i + " p=" + px + "," + py + " head=" + java.util.Arrays.toString(s.player.getHeadRect()) + " tail=" + java.util.Arrays.toString(s.player.getTailRect()));
           for (int k = 0; k < es.spriteCount; k++) if (st[k] >= 0) System.out.println("  shot " + k + " st=" + st[k] + " at " + es.getX(k) + "," + es.getY(k) + " f=" + es.frames[k]);
         }
         hp = s.player.healthPercent();
         if (false) for (int k = 0; k < es.spriteCount; k++) if (st[k] >= 0 && Math.abs(es.getX(k) - px) < 20 && es.getY(k) < 250) System.out.println("  i=" + i + " shot " + k + " st=" + st[k] + " at " + es.getX(k) + "," + es.getY(k) + " f=" + es.frames[k] + " p=" + px + "," + py + " fd=" + Widget.frameDelta);
         if (i % 20 == 0)
         System.out.println("i=" + i + " delta=" + Phone.field(t, "deltaTime") + " over=" + t.isGameOver() + " fin=" + t.isFinished()
           + " health=" + s.player.healthPercent() + " state=" + Phone.state() + " p=" + px + "," + py + " scroll=" + s.scrollX+","+s.scrollY
           + (lv == 26 ? " boss=" + Phone.field(Phone.field(s, "textPanel"), "health") + "/" + Phone.field(Phone.field(s, "textPanel"), "state") + " pool=" + java.util.Arrays.toString((int[]) Phone.field(Phone.field(s, "endPanel"), "stateCodes")) + " poolY=" + ((Scene) Phone.field(s, "endPanel")).getY(0) : "") + " res=" + s.healthBar.isVisible() + " over=" + s.scoreBar.isVisible());
         if (s.healthBar.isVisible() || s.scoreBar.isVisible()) break;
      }
   }
}
