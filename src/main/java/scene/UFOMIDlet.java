package scene;

import com.jalvito.common.CommonMIDlet;

import unnamed.Scene;
import unnamed.UFOScene;

public class UFOMIDlet 
   extends CommonMIDlet
{
   public void initScene() {
      Scene scene = new UFOScene();
      core.setScene (scene);
      
      scene.switchTo ((short) 0);
   }
}
