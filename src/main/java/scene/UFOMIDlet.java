/*
 * Installs a UFOScene as the core's scene during startup and switches it to state 0.
 */
package scene;

import com.jalvito.common.CommonMIDlet;

import unnamed.Scene3;
import unnamed.UFOScene;

public class UFOMIDlet 
   extends CommonMIDlet
{
   public void initScene() {
      Scene3 scene = new UFOScene();
      core.setScene (scene);
      
      scene.switchTo ((short) 0);
   }
}
