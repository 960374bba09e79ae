package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
  public static int frameDelta;
  protected static Palette sharedPalette;
  protected boolean visible;
  private boolean focused, dirty, ready;
  private int level;
  private int index = 0;

  public Widget()
  {
    if (sharedPalette == null)
    {
      sharedPalette = Game2.canvas;
    }

    this.focused = false;
    this.visible = false;
    this.dirty = false;
    this.ready = true;
  }

  public void setFocused(boolean focused)
  {
    this.focused = focused;
  }

  public boolean isFocused()
  {
    return this.focused;
  }

  public void setReady(boolean ready)
  {
    this.ready = ready;
  }

  public boolean isReady()
  {
    return this.ready;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public int getIndex()
  {
    return this.index;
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
