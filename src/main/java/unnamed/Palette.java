/*
 * Canvas that runs a fixed-rate game loop on its own thread, turns raw key codes into the small
 * codes InputEvent stores, and keeps one record store per data index. showNotify starts the
 * thread; each pass of run measures the elapsed time, calls the onShow hook and the sound player,
 * then repaints and waits for the paint before sleeping out a 60 ms frame. paint forwards to
 * paintMenu, and subclasses fill in onShow, paintMenu and onMenuAction. readInt and writeInt move
 * big-endian ints through static buffers whose offsets advance on each call.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The canvas base: runs the game loop, maps the keys, keeps the record store.
 */
public class Palette extends Canvas implements Runnable
{
  /**
   * Callers set the buffer and its offset before readInt or writeInt; each call moves the offset
   * on by four.
   */
  public static byte[] inBuffer;
  public static byte[] outBuffer;
  public static int inOffset;
  public static int outOffset;

  public SoundPlayer audio;
  public boolean soundOn = true;

  private MIDlet midlet;
  private Thread thread;
  /**
   * Volatile because stop clears it from another thread while run reads it.
   */
  private volatile boolean running;
  private int delta;
  private int menuX, menuY;
  private int offsetX, offsetY;
  private GradientDrawer gradient;

  public Palette(MIDlet midlet)
  {
    this.midlet = midlet;
    setFullScreenMode(true);
    onMenuAction(0);
  }

  public void run()
  {
    long last = System.currentTimeMillis();

    // Checking the thread field as well lets stop, which nulls it, end the loop after the current
    // frame.
    while (running && thread == Thread.currentThread())
    {
      long now = System.currentTimeMillis();
      delta = (int) (now - last);
      // Caps the step at 200 ms, so a long stall gives the game one bounded step.
      if (delta > 200) delta = 200;
      last = now;

      onShow();

      if (audio != null) audio.run();

      repaint();
      // serviceRepaints blocks until paint has run, so the next tick never overlaps a paint.
      serviceRepaints();

      // Sleeps out the rest of a 60 ms frame, e.g. a 45 ms frame sleeps 15 ms; a 58 ms frame would
      // leave 2 ms and is raised to the 5 ms minimum.
      long wait = 60 - (System.currentTimeMillis() - now);
      try
      {
        Thread.sleep(wait > 5 ? wait : 5);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  public void paint(Graphics g)
  {
    paintMenu(g);
  }

  public void showNotify()
  {
    // After an exit the midlet is null, so showing the canvas again starts nothing.
    if (midlet == null) return;
    onMenuAction(2);

    // Starts a loop only when none exists; stop nulls the thread, so a later showNotify starts a
    // fresh one.
    if (thread == null)
    {
      running = true;
      thread = new Thread(this);
      thread.start();
    }
  }

  public void hideNotify()
  {
    // Hiding reports action 1 but leaves the loop thread running.
    if (thread != null) onMenuAction(1);
  }

  public void stop(int action)
  {
    running = false;
    thread = null;
    onMenuAction(action);
  }

  // 0 init, 1 hidden, 2 shown, 3 exit
  public void onMenuAction(int action)
  {
    // Clearing midlet before notifyDestroyed makes a second exit request a no-op.
    if (action == 3 && midlet != null)
    {
      MIDlet m = midlet;
      midlet = null;
      m.notifyDestroyed();
    }
  }

  // per-frame tick hook
  public void onShow()
  {
  }

  // per-frame paint hook
  public void paintMenu(Graphics g)
  {
  }

  // latches this frame's keys
  public void refresh()
  {
    InputEvent.getInstance().latch();
  }

  public void setMenuX(int x)
  {
    menuX = x;
  }

  public void setMenuY(int y)
  {
    menuY = y;
  }

  public int nextDelta()
  {
    return delta;
  }

  public void setOffset(int x, int y)
  {
    offsetX = x;
    offsetY = y;
  }

  public void paintOverlay(Graphics g)
  {
  }

  protected void keyPressed(int keyCode)
  {
    InputEvent.getInstance().keyDown(mapKey(keyCode));
  }

  protected void keyReleased(int keyCode)
  {
    InputEvent.getInstance().keyUp(mapKey(keyCode));
  }

  // raw key code -> 0..9 digits, 12/13 soft keys, 14 up, 15 left, 16 right, 17 down, 18 fire
  private int mapKey(int keyCode)
  {
    // KEY_NUM0 to KEY_NUM9 are consecutive codes, so the subtraction gives 0 to 9.
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
    if (keyCode == -6) return 12;
    if (keyCode == -7) return 13;

    int action = 0;
    try
    {
      // getGameAction may throw for a code it does not know; action then stays 0 and the key maps
      // to -1.
      action = getGameAction(keyCode);
    }
    catch (Exception e)
    {
    }

    switch (action)
    {
    case UP:    return 14;
    case LEFT:  return 15;
    case RIGHT: return 16;
    case DOWN:  return 17;
    case FIRE:  return 18;
    }
    // keyDown and keyUp ignore negative codes, so unmapped keys are dropped.
    return -1;
  }

  // record store: one store per entry
  public byte[] readData(int index)
  {
    byte[] data = null;
    try
    {
      // The store is created if absent and only record 1 is read; an empty store or any failure
      // returns null.
      RecordStore rs = RecordStore.openRecordStore("UFO" + index, true);
      if (rs.getNumRecords() > 0) data = rs.getRecord(1);
      rs.closeRecordStore();
    }
    catch (Exception e)
    {
    }
    return data;
  }

  public void writeData(int index, byte[] data)
  {
    RecordStore rs = null;
    try
    {
      rs = RecordStore.openRecordStore("UFO" + index, true);
      // Overwrites record 1 when it exists, otherwise adds it; in a new store the first added
      // record gets ID 1, which readData then reads. Failures are swallowed, and the store is
      // closed in every case.
      if (rs.getNumRecords() > 0) rs.setRecord(1, data, 0, data.length);
      else rs.addRecord(data, 0, data.length);
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        if (rs != null) rs.closeRecordStore();
      }
      catch (Exception e)
      {
      }
    }
  }

  public static int readInt()
  {
    // Big-endian: bytes 00 00 01 02 give 258; the 0xff masks stop negative bytes from
    // sign-extending into the higher bits.
    int v = ((inBuffer[inOffset] & 0xff) << 24) | ((inBuffer[inOffset + 1] & 0xff) << 16)
        | ((inBuffer[inOffset + 2] & 0xff) << 8) | (inBuffer[inOffset + 3] & 0xff);
    inOffset += 4;
    return v;
  }

  public static void writeInt(int v)
  {
    // High byte first, matching readInt; each cast keeps only the low 8 bits.
    outBuffer[outOffset] = (byte) (v >> 24);
    outBuffer[outOffset + 1] = (byte) (v >> 16);
    outBuffer[outOffset + 2] = (byte) (v >> 8);
    outBuffer[outOffset + 3] = (byte) v;
    outOffset += 4;
  }

  // sound
  public void checkSound(boolean force)
  {
  }

  public void setSoundOn(boolean on)
  {
    soundOn = on;
  }

  // drawing helpers
  public void fillGradient(Graphics g, int x, int y, int w, int h, int top, int bottom)
  {
    // One GradientDrawer is created on first use and reused after that.
    if (gradient == null) gradient = new GradientDrawer();
    gradient.drawGradient(g, x, y, w, h, top, bottom, false);
  }

  public Image createImage(int w, int h, boolean alpha, int color)
  {
    // Returns a mutable image filled with color.
    Image img = Image.createImage(w, h);
    Graphics g = img.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, w, h);
    return img;
  }

  public static void drawRGB(Graphics g, int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha)
  {
    g.drawRGB(rgb, offset, scan, x, y, w, h, alpha);
  }

  public static void getRGB(Image img, int[] rgb, int offset, int scan, int x, int y, int w, int h)
  {
    img.getRGB(rgb, offset, scan, x, y, w, h);
  }

  public static void drawImageRegion(Image img, int sx, int sy, int w, int h, Graphics g, int dx, int dy)
  {
    g.drawRegion(img, sx, sy, w, h, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
  }

  public static int parseInt(String s, int def)
  {
    try
    {
      return Integer.parseInt(s);
    }
    catch (Exception e)
    {
      // Any failure, including a null or non-numeric string, yields def.
      return def;
    }
  }
}
