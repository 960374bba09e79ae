/*
 * Configures the UFO game scene. initSprites loads texts and fonts, initLayout sets up the shared
 * ProgressBar with four layers, initInput installs a new Config as Game2's loader, and loadContent
 * builds the screen for pendingId.
 */
package unnamed;

public class UFOScene
   extends Scene3
{
   public UFOScene()
   {
   }

   public void initSprites()
   {
      ResourceManager t;

      t = ResourceManager.getInstance();

      t.loadTexts (1028);
      t.loadFonts (new int[] { 1025, 1024 });
   }

   public void initLayout()
   {
      ProgressBar t;

      t = ProgressBar.getInstance();

      t.setFillColor (1);

      t.setIconRef (4098, -1);
      t.setTextRef (1, 42);
      t.setBarColors (4006400, 11723552);

      t.setSegmentCount (0);

      // Four layer slots are configured below, indices 0 to 3, each with five flags.
      t.setLayerCount (4);

      t.setLayerFlags (0, false, true, true, true, false);
      t.setLayerFlags (1, true, false, false, true, true);
      t.setLayerFlags (2, true, true, true, true, true);
      t.setLayerFlags (3, false, true, true, true, true);
   }

   /**
    * Loads the saved progress.
    */
   public void initInput()
   {
      Game2.loader = new Config();
   }

   public void onHide()
   {
      // Playback resumes only when music is enabled and the pending state is not 9, the battle
      // screen.
      if (pendingId != 9 && TutorialScreen.musicOn)
         PlaybackController.getInstance().resume();
   }
   
   /**
    * Creates the content for the pending state id.
    */
   public void loadContent()
   {
      // Each state id gets a fresh screen started with state 3. Ids 2 and 6 both open the
      // tutorial, and several screens receive previousId. Any other id, such as 5, 7 or 8, falls
      // back to the splash screen.
      switch (pendingId)
      {
      case 0:
         this.content = new SplashScreen();
         this.content.startState (3);
         break;

      case 1:
         this.content = new MainMenu (previousId);
         this.content.startState (3);
         break;

      case 2:
         this.content = new TutorialScreen (previousId);
         this.content.startState (3);
         break;

      case 3:
         this.content = new MenuScreen();
         this.content.startState (3);
         break;

      case 4:
         this.content = new AboutScreen();
         this.content.startState (3);
         break;

      case 6:
         this.content = new TutorialScreen (previousId);
         this.content.startState (3);
         break;

      case 9:
         this.content = new BattleScreen();
         this.content.startState (3);
         break;

      case 10:
         this.content = new ResultScreen();
         this.content.startState (3);
         break;

      case 11:
         this.content = new LevelScreen();
         this.content.startState (3);
         break;

      case 12:
         this.content = new StageScene();
         this.content.startState (3);
         break;

      case 13:
         this.content = new ModeScreen (previousId);
         this.content.startState (3);
         break;

      case 19:
         this.content = new TitleScene();
         this.content.startState (3);
         break;

      default:
         this.content = new SplashScreen();
         this.content.startState (3);

         break;
      }
   }
}
