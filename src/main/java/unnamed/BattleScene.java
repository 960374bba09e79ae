/*
 * Runs a two-sprite encounter as a per-frame state machine. Each frame, onUpdate runs one handler
 * for the current state and one for the current phase, then advances every sprite. On the state
 * track, the first sprite turns toward the player; when its idle timer runs out, it plays a hit
 * animation that asks the listener to spawn once. Damage from reduceHealth plays a reaction in
 * state 4 and, once health is used up, a closing animation in state 5 that sets finished. On the
 * phase track, the second sprite cycles between a wait and an active window, during which the
 * player's overlap with it applies a speed or boost effect. Handlers change state only through
 * setState, which raises stateChanged so the next handler runs its entry block exactly once.
 */
package unnamed;

public class BattleScene extends SceneBase
{
  private final int stateIdle = 0;
  private final int stateWalk = 1;
  private final int stateAttack = 2;

  private final int phaseStart = 0;
  private final int phaseRun = 1;
  private final int phaseEnd = 2;

  private final int cellEmpty = 0;
  private final int cellWall = 1;
  private final int cellDoor = 2;
  private final int cellStairs = 3;
  private final int cellWater = 4;
  private final int cellRock = 5;
  private final int cellTrap = 6;

  private final int dirLeft = 0;
  private final int dirRight = 1;

  private final int slotA = 0;
  private final int slotB = 1;

  private final int timeoutLong = 4000;
  private final int timeoutShort = 2000;
  private final int repeatLong = 4000;
  private final int repeatShort = 2000;

  /**
   * Read once per instance from the shared table; resetFields restores health to it.
   */
  private final int initialHealth = GameData.healthValues[1];
  private int mode;
  private int side, prevSide;
  private int state;
  private boolean stateChanged;
  private boolean finished;
  private boolean needsReport;
  private int phase;
  private boolean pressed;
  private boolean holding;
  private int health;
  private int timer;
  /**
   * Milliseconds left in the current phase, lowered by frameDelta: 2000 while waiting, 4000 while
   * the active window is open.
   */
  private int phaseTimer;
  /**
   * Picked at random when the active window opens: 0 turns on the player's fast mode while
   * overlapping, 1 fires a one-off boost on entry.
   */
  private int choice;
  private int spriteA;
  private int spriteB;
  private ItemPool listener;

  public BattleScene(int index)
  {
    setCapacity(2);
    setLayer(index);
    resetFields();
  }

  public void start()
  {
    // Each index is read from spriteCount before its addSprite call, so it names the sprite that
    // call adds.
    spriteA = spriteCount;
    addSprite(9231, 9216, 2, tileRows / 2, cameraIndex);
    spriteB = spriteCount;
    addSprite(9231, 9216, 24, tileRows / 2, cameraIndex);
    setState(stateIdle);
  }

  private void resetFields()
  {
    mode = 0;
    side = 0;
    prevSide = 0;
    state = stateIdle;
    stateChanged = false;
    holding = false;
    finished = false;
    phase = phaseStart;
    pressed = false;
    health = initialHealth;
    // Starting at zero means the first idle update drives the timer negative and begins the hit
    // state at once; later idle spells use the random delay set in updateHit.
    timer = 0;
    phaseTimer = timeoutShort;
  }

  private void updateSide()
  {
    int playerX = player.getX();

    // The first slot's frame-0 rectangle is read as left edge and width. Left of it gives 1, right
    // of it gives 2, inside gives 0; for example, with x 100, width 40 and player x 150, side is
    // 2.
    if (playerX < getRect(slotA, 0)[0])
    {
      side = dirRight;
    }
    else if (playerX > getRect(slotA, 0)[0] + getRect(slotA, 0)[2])
    {
      side = 2;
    }
    else
    {
      side = 0;
    }

    changeSide();
  }

  private void applySide()
  {
    // Runs on entering idle; prevSide is synced first so changeSide sees no change, and side 0
    // keeps whatever frame is already set.
    prevSide = side;

    switch (side)
    {
      case dirRight:
        setFrame(spriteA, 3);
        break;

      case 2:
        setFrame(spriteA, 7);
        break;
    }
  }

  private void changeSide()
  {
    // Only moves to or from 0 pick a turning frame; a jump straight between 1 and 2 sets none but
    // still records the new side.
    if (side != prevSide)
    {
      if (prevSide == 0 && side == dirRight)
      {
        setFrame(slotA, 3);
      }
      else if (prevSide == 0 && side == 2)
      {
        setFrame(slotA, 7);
      }
      else if (prevSide == dirRight && side == 0)
      {
        setFrame(slotA, 5);
      }
      else if (prevSide == 2 && side == 0)
      {
        setFrame(slotA, 9);
      }

      prevSide = side;
    }
  }

  private void updateHold()
  {
    // Tests the player's point 1 against the second sprite's frame-0 rectangle; the holding flag
    // makes the effect fire once on entry rather than every frame.
    if (containsPoint(player.getX(1), player.getY(1), getRect(spriteB, 0)))
    {
      if (!holding)
      {
        holding = true;

        switch (choice)
        {
          case 0:
            player.setFast(true);
            break;

          case 1:
            player.activateBoost();
            break;
        }
      }
    }
    else if (holding)
    {
      // Only choice 0 is undone on leaving; the boost from choice 1 is not reversed here.
      holding = false;

      if (choice == 0)
      {
        player.setFast(false);
      }
    }
  }

  private int randomBit()
  {
    return Game2.nextRandom() %  2;
  }

  public void finish()
  {
    // Guarded so repeated calls set the closing frames only once; these are the same frames the
    // state-5 handler sets.
    if (!finished)
    {
      finished = true;
      setFrame(spriteA, 13);
      setFrame(spriteB, 27);
    }
  }

  public void reduceHealth(int damage)
  {
    // Health is not clamped and can go below zero; the state-4 entry block only reruns if the
    // scene was in another state.
    health -= damage;
    setState(4);
  }

  public int[] getFrameA()
  {
    return getRect(spriteA, 0);
  }

  public boolean isFinished()
  {
    return finished;
  }

  public void setListener(ItemPool listener)
  {
    this.listener = listener;
  }

  private void setState(int newState)
  {
    // Same-state calls are ignored, so an entry block is never replayed by them.
    if (state != newState)
    {
      stateChanged = true;
      state = newState;
    }
  }

  private void updateIdle()
  {
    if (stateChanged)
    {
      stateChanged = false;
      applySide();
    }

    updateSide();
    // Counts down by the shared frame time; on expiry the hit state begins and needsReport arms a
    // single spawn.
    timer -= Widget.frameDelta;

    if (timer < 0)
    {
      timer = 0;
      setState(3);
      needsReport = true;
    }
  }

  private void updateWalk()
  {
    if (stateChanged)
    {
      stateChanged = false;
    }
  }

  private void updateAttack()
  {
    if (stateChanged)
    {
      stateChanged = false;
    }
  }

  private void updateHit()
  {
    if (stateChanged)
    {
      stateChanged = false;
      setFrame(spriteA, 0);
    }

    // needsReport limits the spawn to once per hit even if animation id 1 lasts several frames;
    // the spawn uses the y of the first sprite's frame-1 rectangle.
    if (animId[spriteA] == 1 && needsReport)
    {
      needsReport = false;
      int[] info = getRect(spriteA, 1);
      listener.spawn(tileRows / 2, info[1]);
    }

    if (animId[spriteA] == 2)
    {
      // Next idle delay is nextRandom() % 2000 + 4000; for example, 7345 gives 1345 + 4000 = 5345
      // ms.
      timer = Game2.nextRandom() % repeatShort + repeatLong;
      setState(stateIdle);
    }
  }

  private void updateDeath()
  {
    if (stateChanged)
    {
      stateChanged = false;
      setFrame(spriteA, 11);

      // setState(5) inside the entry block raises stateChanged again, so the next frame runs the
      // state-5 entry instead of waiting for animation id 12.
      if (health <= 0)
      {
        setState(5);
      }
    }

    if (animId[spriteA] == 12)
    {
      setState(stateIdle);
    }
  }

  private void updateStun()
  {
    if (stateChanged)
    {
      stateChanged = false;
      // -1 matches no case in dispatchPhase, so the phase track stops while the closing animations
      // play.
      phase = -1;
      setFrame(spriteA, 13);
      setFrame(spriteB, 27);
    }

    // Both sprites must reach their end ids; finished then makes onUpdate skip all further
    // handlers.
    if (animId[spriteA] == 14 && animId[spriteB] == 28)
    {
      finished = true;
      setState(6);
    }
  }

  private void updateDone()
  {
    if (stateChanged)
    {
      stateChanged = false;
      finished = true;
    }
  }

  private void tickIdleTimer()
  {
    if (!finished)
    {
      // The first wait is 2000 ms from resetFields, and later waits are 2000 too because
      // tickAction resets to timeoutShort.
      phaseTimer -= frameDelta;

      if (phaseTimer <= 0)
      {
        // Opens the active window: 4000 ms, a fresh random choice, and frame 23 on the second
        // sprite.
        phaseTimer = repeatLong;
        phase = phaseRun;
        choice = randomBit();
        setFrame(spriteB, 23);
      }
    }
  }

  private void tickAction()
  {
    if (!finished)
    {
      phaseTimer -= frameDelta;

      // Window expiry drops any hold and calls setFast(false), rearms the 2000 ms wait and plays
      // the choice's closing frame, 17 or 21.
      if (phaseTimer <= 0)
      {
        pressed = false;
        phaseTimer = timeoutShort;

        if (holding)
        {
          holding = false;
          player.setFast(false);
        }

        if (choice == 0)
        {
          setFrame(spriteB, 17);
        }
        else if (choice == 1)
        {
          setFrame(spriteB, 21);
        }
      }

      if (pressed)
      {
        updateHold();
      }
      else if (animId[spriteB] == 18 || animId[spriteB] == 22)
      {
        setFrame(spriteB, 25);
        phase = phaseStart;
      }

      // Once the second sprite's animation id is 24, pressed is armed and the frame switches to 15
      // or 19 for the choice, so the overlap test runs on the following frames.
      if (animId[spriteB] == 24)
      {
        pressed = true;

        if (choice == 0)
        {
          setFrame(spriteB, 15);
        }
        else if (choice == 1)
        {
          setFrame(spriteB, 19);
        }
      }
    }
  }

  public void onUpdate()
  {
    if (!isPaused())
    {
      // Once finished, handlers stop but sprite updates continue, so closing animations keep
      // playing.
      if (!finished)
      {
        dispatchState();
        dispatchPhase();
      }

      for (int spriteIdx = 0; spriteIdx < capacity; spriteIdx++)
      {
        super.update(spriteIdx);
      }
    }
  }

  private void dispatchState()
  {
    switch (state)
    {
      case stateIdle:
        updateIdle();
        break;

      case stateWalk:
        updateWalk();
        break;

      case stateAttack:
        updateAttack();
        break;

      case 3:
        updateHit();
        break;

      case 4:
        updateDeath();
        break;

      case 5:
        updateStun();
        break;

      case 6:
        updateDone();
        break;
    }
  }

  private void dispatchPhase()
  {
    switch (phase)
    {
      case phaseStart:
        tickIdleTimer();
        break;

      case phaseRun:
        tickAction();
        break;
    }
  }
}
