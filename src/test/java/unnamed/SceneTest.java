package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SceneTest {
   private static void run(Scene layer, int frames) {
      for (int i = 0; i < frames; i++) {
         Widget.frameDelta = 60;
         layer.onUpdate();
      }
   }

   @Test
   public void aOneShotRunsOnIntoTheNextAnimationAndLoopsStay() {
      Phone.start();
      Phone.waitFor(6);
      Scene layer = new Scene();
      layer.allocate(2);
      layer.addSprite(6162, 9217, 2, 100, 200);
      layer.addSprite(6162, 9217, 1, 0, 0);
      run(layer, 20);
      assertEquals("one-shot 2 ran on", 3, layer.frames[0]);
      assertEquals("looping 1 stays", 1, layer.frames[1]);

      layer.setFocused(true);
      layer.setFrame(0, 2);
      run(layer, 20);
      assertEquals("a paused layer holds its animation", 2, layer.frames[0]);
   }

   @Test
   public void layoutRectsStandWhereTheSpriteIs() {
      Phone.start();
      Phone.waitFor(6);
      Scene layer = new Scene();
      layer.allocate(1);
      layer.addSprite(6162, 9217, 4, 100, 200);
      int[] rect = layer.getRect(0, 0);
      assertArrayEquals(new int[] { 100, 172, 64, 28 }, new int[] { rect[0], rect[1], rect[2], rect[3] });
      assertEquals(64, layer.getWidth(0));
      layer.setPosition(0, 10, 20);
      assertEquals(10, layer.getRect(0, 0)[0]);
      assertEquals("no rect of that kind", 0, layer.getRect(0, 5)[2]);
   }
}
