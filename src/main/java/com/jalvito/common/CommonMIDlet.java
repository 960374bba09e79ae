package com.jalvito.common;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AudioManager;
import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.UFOCanvas;

public abstract class CommonMIDlet extends MIDlet {
   public GameCore  core;
   
   private GameCanvas     canvas;

   public void startApp() {
      if (canvas == null) {
         canvas = new UFOCanvas(this);
         core = new GameCore(canvas);
         initScene();
         Display.getDisplay(this).setCurrent (canvas);
      } else {
         canvas.showNotify();
      }
   }

   public void destroyApp(boolean unconditional) {
      AudioManager.getInstance().destroy();

      GameCore.destroy();
      core = null;
      
      canvas.stop (3);
   }

   public void pauseApp() {
      canvas.hideNotify();
   }

   public abstract void initScene();
}
