/*
 * A one-button confirm panel. buildBackground adds the backdrop sprite and takes the label and
 * button rectangles from it, and buildLabels fills those rectangles with two texts. Key 18 drives
 * a single gate, and getChoice reports that gate's finished result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ChoicePanel
   extends Scene
{
   private Gate scroller;
   private TextBox      labelGroup;
   private int[]           labelRect;
   private int[]           iconRect;
   private boolean         hidden;


   public ChoicePanel (int index)
   {
      super();
      
      setLayer (index);
      setCapacity (2);
      hidden = false;
   }


   /**
    * Must run before buildLabels, which reads the labelRect and iconRect set here.
    */
   public void buildBackground()
   {
      super.addSprite (6180, 6160, 2, 120, 160);

      labelRect = getRect (spriteCount - 1, 3);
      iconRect  = getRect (spriteCount - 1, 4);

      // The gate sits one layer above the panel and the text one layer above the gate, which
      // matches the paint order in draw.
      scroller = new Gate (1, getLayer() + 1, 0);
      scroller.addGate (6180, 6160, new int[] {3, 2, 1}, iconRect, 0, 0);
   }


   public void buildLabels()
   {
      labelGroup = new TextBox();

      labelGroup.setLineCount (4);

      labelGroup.setLayer  (getLayer() + 2);
      labelGroup.setLineStyle (0, 0);
      labelGroup.addText   (ResourceManager.getInstance().texts.getString (7),
                            labelRect[0], labelRect[1], labelRect[2], labelRect[3]);

      labelGroup.setLineStyle (1, 1);
      labelGroup.addText   (ResourceManager.getInstance().texts.getString (37),
                            iconRect[0], iconRect[1], iconRect[2], iconRect[3]);
   }


   public void draw (Graphics g)
   {
      super.draw (g);
      
      scroller.paint (g);
      labelGroup.paint (g);
   }


   public void handleInput (InputEvent event)
   {
      // Pressing key 18 opens the gate and releasing it finishes the gate, so a choice completes
      // only on release.
      if (event.isPressed (18))
         scroller.openGate (0);
      else if (event.isReleased (18))
         scroller.finishGate (0);
   }


   public int getChoice()
   {
      return scroller.takeDone();
   }


   public void update()
   {
      super.update();

      scroller.update();

      labelGroup.update();
   }
}
