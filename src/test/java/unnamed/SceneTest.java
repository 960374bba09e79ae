/*
 * Exercises the sprite layer Scene and the RefCountCache behind it inside the running game. One
 * test checks that a one-shot animation runs on into the next one, loops stay, and a paused layer
 * freezes. Another checks the layout rects and widths of the frame on show. The last checks that
 * the cache finds a sequence it still holds after a layer exits, and that it loads again after a
 * reset.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SceneTest {
   /**
    * Sets a 60 ms frame time before each update, so each call advances the layer by one frame of
    * game time.
    */
   private static void run(Scene layer, int frames) {
      for (int i = 0; i < frames; i++) {
         Widget.frameDelta = 60;
         layer.onUpdate();
      }
   }

   @Test
   public void aOneShotRunsOnIntoTheNextAnimationAndLoopsStay() {
      // The layers are built only after the game has reached its start-up sound screen.
      Phone.start();
      Phone.waitFor(6);
      Scene layer = new Scene();
      layer.setCapacity(2);
      // Arguments after the two sprite ids are the animation, x and y; animation 2 plays once and
      // then hands over to 3.
      layer.addSprite(6162, 9217, 2, 100, 200);
      layer.addSprite(6162, 9217, 1, 0, 0);
      run(layer, 20);
      assertEquals("one-shot 2 ran on", 3, layer.animId[0]);
      assertEquals("looping 1 stays", 1, layer.animId[1]);

      layer.setPaused(true);
      // On a paused layer, the animation set by hand must survive 20 updates.
      layer.setFrame(0, 2);
      run(layer, 20);
      assertEquals("a paused layer holds its animation", 2, layer.animId[0]);
   }

   @Test
   public void layoutRectsStandWhereTheSpriteIs() {
      Phone.start();
      Phone.waitFor(6);
      Scene layer = new Scene();
      layer.setCapacity(1);
      layer.addSprite(6162, 9217, 4, 100, 200);
      // The rect's top is 200 - 28 = 172, so its bottom edge sits on the sprite's y and its x on
      // the sprite's x.
      int[] rect = layer.getRect(0, 0);
      assertArrayEquals(new int[] { 100, 172, 64, 28 }, new int[] { rect[0], rect[1], rect[2], rect[3] });
      assertEquals(64, layer.getWidth(0));
      layer.setPosition(0, 10, 20);
      assertEquals(10, layer.getRect(0, 0)[0]);
      // A rect kind the frame lacks comes back with zero width.
      assertEquals("no rect of that kind", 0, layer.getRect(0, 5)[2]);
      layer.setFrame(0, 3);
      assertEquals("the size of the frame now shown", 60, layer.getWidth(0));
   }

   @Test
   public void theSpriteCacheFindsWhatItHoldsAndLoadsAgainAfterAReset() {
      Phone.start();
      Phone.waitFor(6);
      Scene a = new Scene(), b = new Scene();
      a.setCapacity(1);
      b.setCapacity(2);
      a.addSprite(7187, 7168, 0, 0, 0);
      b.addSprite(7187, 7169, 0, 0, 0);
      // Sequence held by the cache after b's first add, to be compared once a has exited.
      int held = RefCountCache.getCurrentB();
      a.onExit(); // its sequence goes, the frame table stays for b
      b.addSprite(7187, 7169, 0, 0, 0);
      assertEquals("the sequence held is found again", held, RefCountCache.getCurrentB());

      // Empties the cache, so the next add has to load the sprite again.
      RefCountCache.reset(); // as when the game ends
      a.setCapacity(1);
      a.addSprite(7187, 7168, 0, 0, 0);
      assertEquals("loaded again", 60, a.getWidth(0));
   }
}
