/*
 * Base for drawable, updatable elements that carry pause, visibility, ready and layer flags;
 * subclasses supply the enter, paint, update and exit hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
  /**
   * Per-frame time step shared by every widget; subclass timers subtract it each update.
   */
  public static int frameDelta;
  protected static Palette sharedPalette;
  protected boolean visible;
  private boolean paused, dirty, ready;
  private int level;
  private int layer = 0;

  public Widget()
  {
    if (sharedPalette == null)
    {
      // Set by the first widget constructed and shared by all later ones.
      sharedPalette = Game2.canvas;
    }

    this.paused = false;
    // New widgets start hidden, unpaused, clean and ready.
    this.visible = false;
    this.dirty = false;
    this.ready = true;
  }

  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }

  public boolean isPaused()
  {
    return this.paused;
  }

  public void setReady(boolean ready)
  {
    this.ready = ready;
  }

  public boolean isReady()
  {
    return this.ready;
  }

  public void setLayer(int layer)
  {
    this.layer = layer;
  }

  public int getLayer()
  {
    return this.layer;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public abstract void onEnter();
  public abstract void paint(Graphics g);
  public abstract void onUpdate();
  public abstract void onExit();
}
