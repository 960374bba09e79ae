/*
 * Holds the active screen's content, swaps it by id, and paints a shared overlay beneath it.
 * Subclasses supply the four hooks. switchTo requests made before init are parked in pendingId and
 * replayed once init has the overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene3
{
  public static Scene3 current;
  public short previousId;
  public short pendingId = -1;
  public Scene2 content;
  private ProgressBar overlay;
  public PlaybackController assets;

  public Scene3()
  {
    // The hooks run from this constructor, before any subclass field initializers.
    current = this;
    initSprites();
    initLayout();
    initInput();
  }

  public void init()
  {
    if (assets == null)
    {
      assets = PlaybackController.getInstance();
    }

    overlay = ProgressBar.getInstance();

    if (pendingId != -1)
    {
      short pending = pendingId;
      // Cleared before the replay, so switchTo's same-id check lets the request through.
      pendingId = -1;
      switchTo(pending);
    }
  }

  public static Scene3 getCurrent()
  {
    return current;
  }

  public void switchTo(short id)
  {
    if (overlay == null)
    {
      pendingId = id;
      return;
    }

    // After a switch, pendingId holds the current id, so requesting the screen already shown does
    // nothing.
    if (pendingId != id)
    {
      if (assets != null && !assets.isMuted())
      {
        assets.pause();
      }

      if (content != null)
      {
        content.release();
        content = null;
      }

      RefCountCache.release();
      previousId = pendingId;
      pendingId = id;
      // loadContent must set content, since it is read right after.
      loadContent();

      if (!content.transitioning)
      {
        content.init();
      }
    }
  }

  public void updateContent()
  {
    if (content != null)
    {
      content.tick();
    }
  }

  public void paint(Graphics g)
  {
    if (overlay != null)
    {
      overlay.paint(g);
    }

    if (content != null)
    {
      content.render(g);
    }
  }

  public void pauseContent()
  {
    if (content != null)
    {
      content.onIdle();
    }
  }

  public void onShow()
  {
  }

  public void onHide()
  {
  }

  public void release()
  {
    if (content != null)
    {
      content.release();
      content = null;
    }

    RefCountCache.reset();
  }

  public abstract void loadContent();
  public abstract void initSprites();
  public abstract void initLayout();
  public abstract void initInput();
}
