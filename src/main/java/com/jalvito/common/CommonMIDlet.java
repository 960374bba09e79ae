/*
 * Drives the MIDlet lifecycle. The first start builds the main-menu canvas and the Game2 core,
 * lets the subclass set up its scene, then shows the canvas. Later starts only resume the canvas,
 * pause hides it, and destroy shuts down playback and the core.
 */
package com.jalvito.common;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game2;
import unnamed.MainMenu2;
import unnamed.Palette;
import unnamed.PlaybackController;

public abstract class CommonMIDlet extends MIDlet {
   /**
    * Set before initScene runs and cleared in destroyApp, so subclasses can use it only between
    * those two points.
    */
   public Game2  core;
   
   private Palette     canvas;

   public void startApp() {
      if (canvas == null) {
         canvas = new MainMenu2(this);
         core = new Game2(canvas);
         initScene();
         Display.getDisplay(this).setCurrent (canvas);
      } else {
         canvas.showNotify();
      }
   }

   public void destroyApp(boolean unconditional) {
      PlaybackController.getInstance().destroy();

      Game2.destroy();
      core = null;
      
      canvas.stop (3);
   }

   public void pauseApp() {
      canvas.hideNotify();
   }

   public abstract void initScene();
}
