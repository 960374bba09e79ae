/*
 * Checks the key path from the canvas into InputEvent's per-frame states. The first test feeds raw
 * phone codes to the canvas and looks for the game's codes after a latch. The second uses a
 * private InputEvent to check the frame rules: pressed lasts one latch, and a down and up within
 * one frame are still seen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeysTest {
   /**
    * The shared instance the canvas writes key events into.
    */
   private static final InputEvent input = InputEvent.getInstance();

   @Test
   public void phoneKeysReachTheGameAsItsCodes() {
      Phone.start();
      Phone.waitFor(6);
      int[] raw = { '1', '9', Phone.SOFT_LEFT, Phone.SOFT_RIGHT, Phone.UP, Phone.LEFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE };
      // Game codes matched by index: digit keys map to their digit, and the soft keys and arrows
      // run from 12 to 18.
      int[] code = { 1, 9, 12, 13, 14, 15, 16, 17, 18 };
      for (int i = 0; i < raw.length; i++) {
         // The press and the latch happen under the input's lock, so no other latch can fall
         // between them and use up the one-frame state.
         synchronized (input) {
            Game2.canvas.keyPressed(raw[i]);
            input.latch();
         }
         assertTrue("key " + raw[i], input.isHeld(code[i]));
         synchronized (input) {
            Game2.canvas.keyReleased(raw[i]);
            input.latch();
         }
         assertFalse("key " + raw[i], input.isHeld(code[i]));
      }
   }

   @Test
   public void aPressIsSeenInOneFrameAndAQuickTapIsNotLost() {
      // A fresh instance that no game thread latches, so every frame boundary is set by the test's
      // own latch calls.
      InputEvent keys = new InputEvent();
      keys.keyDown(18);
      keys.latch();
      assertTrue(keys.isPressed(18) && keys.isHeld(18) && !keys.isReleased(18));
      keys.latch();
      assertFalse("pressed lasts one frame", keys.isPressed(18));
      assertTrue(keys.isHeld(18));
      keys.keyUp(18);
      keys.latch();
      assertTrue(keys.isReleased(18) && !keys.isHeld(18));

      // A down and an up before one latch: that latch reports pressed, and the release shows on
      // the following latch.
      keys.keyDown(16);
      keys.keyUp(16);
      keys.latch();
      assertTrue("a tap within one frame is pressed", keys.isPressed(16));
      assertFalse(keys.isReleased(16));
      keys.latch();
      assertTrue("and released the next", keys.isReleased(16));
      assertEquals(false, keys.isHeld(16));
   }
}
