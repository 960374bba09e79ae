package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real scene.UFOMIDlet inside MicroEmulator's own headless
 * 240x320 device, presses keys through the canvas as the phone does, lets the
 * game's own loop run its frames and reads the state the game is in.
 */
public class Phone {
   /**
    * Raw negative key codes the canvas receives; KeysTest maps them to game codes 12..18.
    */
   public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

   /**
    * Static: the MIDlet starts once for every test in the JVM, so each test begins where the
    * previous one left the game.
    */
   private static boolean started;

   /** Starts the MIDlet once per test JVM, as the phone does, and waits for the first screen. */
   public static void start() {
      if (!started) {
         started = true;
         // The system class loader lets the tests read and set the same statics the game uses.
         Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "scene.UFOMIDlet" });
      }
   }

   /** The id of the screen the scene manager shows. */
   public static int state() {
      Scene3 scene = Game2.scene;
      // -1 before the scene manager exists.
      return scene == null ? -1 : scene.pendingId;
   }

   /** The screen on show, once it is built (the loading bar is gone). */
   public static Scene2 screen() {
      Scene3 scene = Game2.scene;
      Scene2 content = scene == null ? null : scene.content;
      // Null while the loading bar shows, so waitFor never returns a half-built screen.
      return content == null || content.transitioning ? null : content;
   }

   /** Waits until screen `id` is on show and built; fails after 20 s. */
   public static Scene2 waitFor(int id) {
      long end = System.currentTimeMillis() + 20000;
      while (System.currentTimeMillis() < end) {
         Scene2 content = screen();
         if (state() == id && content != null) {
            // Three more frames let the new screen run its first updates before any key arrives.
            frames(3);
            return content;
         }
         frames(1);
      }
      throw new AssertionError("screen " + id + " not shown; the game is at " + state());
   }

   /** Presses and releases one key (raw phone key code), a few frames apart. */
   public static void press(int keyCode) {
      Game2.canvas.keyPressed(keyCode);
      // The gap lets at least one frame latch the press before the release.
      frames(3);
      Game2.canvas.keyReleased(keyCode);
      frames(3);
   }

   /** Holds a key down for `ms` milliseconds. */
   public static void hold(int keyCode, int ms) {
      Game2.canvas.keyPressed(keyCode);
      // ms / 60 + 1 frames: 1000 ms gives 17 frames and 500 ms gives 9.
      frames(ms / 60 + 1);
      Game2.canvas.keyReleased(keyCode);
      frames(2);
   }

   /** Lets about n frames of the game's loop run. */
   public static void frames(int n) {
      try {
         // The game's loop runs on its own thread; this only sleeps one 60 ms frame per n.
         Thread.sleep(60L * n);
      } catch (InterruptedException e) {
         throw new AssertionError(e);
      }
   }

   /** Reads a field the game keeps to itself (the tune's player, a cursor). */
   public static Object field(Object owner, String name) {
      try {
         java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
         // The fields read here are private to the game.
         f.setAccessible(true);
         return f.get(owner);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }

   /** The state of the tune's player (CLOSED when there is none). */
   public static int tuneState() {
      Player player = (Player) field(Game2.canvas.audio, "player");
      return player == null ? Player.CLOSED : player.getState();
   }

   /** The tune's state once it has started, or after 3 s: a busy machine opens the MIDI player slowly. */
   public static int tuneStarted() {
      // 50 tries of 60 ms each, about 3 s.
      for (int i = 0; i < 50 && tuneState() != Player.STARTED; i++) frames(1);
      return tuneState();
   }

   /** Goes from the start-up sound screen to the main menu. */
   public static MainMenu mainMenu() {
      start();
      waitFor(6);
      press(SOFT_RIGHT);
      return (MainMenu) waitFor(1);
   }

   /**
    * Paints the canvas into a 240x320 image and returns its pixels (0xRRGGBB). The phone's event
    * thread paints it, between its own paints of the game: the two would share the fonts' buffer.
    */
   public static int[] screenshot() {
      final Image image = Image.createImage(240, 320);
      final boolean[] done = new boolean[1];
      Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
         public void run() {
            Game2.canvas.paint(image.getGraphics());
            synchronized (done) {
               done[0] = true;
               done.notify();
            }
         }
      });
      // The flag is checked before each wait, so a notify that comes before the wait is not lost,
      // and neither is a spurious wakeup.
      synchronized (done) {
         while (!done[0]) {
            try {
               done.wait();
            } catch (InterruptedException e) {
               throw new AssertionError(e);
            }
         }
      }
      int[] rgb = new int[240 * 320];
      image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
      for (int i = 0; i < rgb.length; i++) {
         // Drops the alpha byte so pixels compare as 0xRRGGBB.
         rgb[i] &= 0xffffff;
      }
      return rgb;
   }
}
