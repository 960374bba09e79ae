package unnamed;

/**
 * The keys of one frame. Codes: 1-9 digits, 12/13 soft keys, 14 up, 15 left, 16 right, 17 down, 18 fire.
 */
public class InputEvent
{
  private static InputEvent instance;

  private int keys;       // down now (event thread)
  private int downs;      // went down since the last latch
  private int ups;        // went up since the last latch
  private int held;
  private int pressed;
  private int released;

  public static InputEvent getInstance()
  {
    if (instance == null)
    {
      instance = new InputEvent();
    }
    return instance;
  }

  /**
   * code must be below 32 to fit the bit set; the -1 that mapKey gives for unmapped keys is
   * dropped here.
   */
  public synchronized void keyDown(int code)
  {
    if (code < 0) return;
    keys |= 1 << code;
    downs |= 1 << code;
  }

  public synchronized void keyUp(int code)
  {
    if (code < 0) return;
    keys &= ~(1 << code);
    ups |= 1 << code;
  }

  // once per frame; a key pressed and released within one frame is released the next frame
  public synchronized void latch()
  {
    pressed = downs;
    // A key that went down and up within one frame counts as pressed now; its up stays in ups and
    // is reported on the next latch.
    released = ups & ~downs;
    ups &= downs;
    downs = 0;
    // pressed is included so that a tap within one frame still reads as held for that frame.
    held = keys | pressed;
  }

  public boolean isPressed(int code)
  {
    return (pressed & (1 << code)) != 0;
  }

  public boolean isReleased(int code)
  {
    return (released & (1 << code)) != 0;
  }

  public boolean isHeld(int code)
  {
    return (held & (1 << code)) != 0;
  }
}
