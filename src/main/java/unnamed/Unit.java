/*
 * Runs a per-slot state machine for a group of units. Each update(i) first checks aggro against
 * the player's rectangle, attack range and the stun timer. It then dispatches on the slot's state
 * (0 to 15) to one handler and finally lets the base class advance the sprite. setState records
 * the previous state and sets stateChanged, which handlers clear on their first run to do one-time
 * entry work. Units share an EffectPool for attack effects and may match against a leader Unit
 * chosen by chooseLeader. player must be set before updating, because the chase check reads it
 * without a null test.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Unit extends SceneBase {
    protected int[]            stunTimer;
    protected int[]            deathTimer;
    protected boolean[]        stunned;
    public final int           KIND_IDLE   = 0;
    public final int           KIND_WALK   = 1;
    public final int           KIND_PATROL = 2;
    public final int           KIND_FLEE   = 3;
    public final int           KIND_CHASE  = 4;
    public final int           KIND_DEAD   = 5;
    protected int[]            damage;
    protected int[]            knockback;
    protected int[]            state;
    protected int[]            prevState;
    protected EffectPool       effects;
    protected ShooterScene     renderer;
    /**
     * updateSpawn loads this value into deathTimer when a unit reaches groundY, so it sets how
     * long state 8 lasts.
     */
    protected int              attackDamage = 15000;
    protected int              stunDuration = 30000;
    private int[]              timers;

    protected int[]            type;
    protected int[]            bounds2;
    protected int[]            effectId;
    protected boolean[]        pendingFire;

    protected int[][]          originPos;                                // Original position for self
    protected int[][]          spawnPos;                                 // Spawn point
    protected int              range;
    protected int              groundY;
    protected boolean[]        hidden;
    protected Unit             leader;
    /**
     * Sprite slot of the extra sprite added by startSpawn.
     */
    protected int              targetIndex;
    protected boolean          hasTarget;
    /**
     * Leader slot found by the most recent updateSpawn lookup, or -1.
     */
    protected int              otherIndex;
    /**
     * Set by setState so that each handler runs its entry branch only once.
     */
    protected boolean[]        stateChanged;
    protected boolean[]        facingLeft;
    protected boolean[]        idle;
    protected int[]            stateTimer;

    public Unit(int capacity, int size) {
        setCapacity(capacity);
        setLayer(size);
        setPaused(false);
        hasTarget = false;
        otherIndex = -1;
    }

    public void addUnit(int frameId, int renderer, int clips, int x, int y) {
        addSprite(frameId, renderer, clips, x, y);
        resetUnit(spriteCount - 1, x, y);
    }

    /**
     * Appends one sprite off screen at -24,-24 and records its slot. setCapacity reserves one more
     * sprite slot than there are unit slots.
     */
    public void startSpawn() {
        targetIndex = spriteCount;
        addSprite(11275, 11269, 3, -24, -24);
    }

    public void resetUnit(int slot, int x, int y) {
        // prevState starts at 14 and the timers at 0. Assigning state directly, as done here, is
        // the only way out of state 11, because setState refuses to leave it.
        state[slot] = 0;
        prevState[slot] = 14;
        originPos[slot][0] = x;
        originPos[slot][1] = y;
        spawnPos[slot][0] = x;
        spawnPos[slot][1] = y;
        stateChanged[slot] = false;
        idle[slot] = false;
        stateTimer[slot] = 0;
        effectId[slot] = -1;
        pendingFire[slot] = false;
        stunned[slot] = false;
        stunTimer[slot] = 0;
        deathTimer[slot] = 0;
        hidden[slot] = false;
    }

    public void setCapacity(int count) {
        // Sprite capacity is count + 1, while the per-unit arrays hold count entries, so the last
        // sprite slot has no unit state.
        super.setCapacity(count + 1);
        state = new int[count];
        prevState = new int[count];
        timers = new int[count];
        originPos = new int[count][2];
        stateChanged = new boolean[count];
        idle = new boolean[count];
        facingLeft = new boolean[count];
        stateTimer = new int[count];
        effectId = new int[count];
        pendingFire = new boolean[count];
        type = new int[count];
        spawnPos = new int[count][2];
        stunned = new boolean[count];
        stunTimer = new int[count];
        deathTimer = new int[count];
        damage = new int[count];
        knockback = new int[count];
        hidden = new boolean[count];
    }

    /**
     * Picks the first argument that is non-null and not this unit. If none qualifies, the previous
     * leader stays.
     */
    public void chooseLeader(Unit first, Unit second, Unit third, Unit fourth) {
        if (first != this && first != null) {
            leader = first;
        } else if (second != this && second != null) {
            leader = second;
        } else if (third != this && third != null) {
            leader = third;
        } else if (fourth != this && fourth != null) {
            leader = fourth;
        }
    }

    public void setRenderer(ShooterScene value) {
        renderer = value;
    }

    public void setRange(int value) {
        range = value;
    }

    public void setEffects(EffectPool value) {
        effects = value;
    }

    public void setGroundY(int value) {
        groundY = value;
    }

    public int getTimer(int slot) {
        return timers[slot];
    }

    public void setTimer(int slot, int value) {
        timers[slot] = value;
    }

    public int getState(int slot) {
        return state[slot];
    }

    public void setOrigin(int slot, int x, int y) {
        originPos[slot][0] = x;
        originPos[slot][1] = y;
    }

    public void setSpawn(int slot, int x, int y) {
        spawnPos[slot][0] = x;
        spawnPos[slot][1] = y;
    }

    /**
     * Returns the stored array itself, so writes through it change the origin.
     */
    public int[] getOrigin(int slot) {
        return originPos[slot];
    }

    public int[] getSpawn(int slot) {
        return spawnPos[slot];
    }

    public void setGrid(int[] value) {
        bounds2 = value;
    }

    public void spawn() {}

    public void draw(Graphics g) {
        super.draw(g);
    }

    /**
     * Ignores a change to the current state and any change away from state 11. A change from 1 to
     * 7 sets prevState to 1.
     */
    public void setState(int slot, int newState) {
        if (state[slot] != newState && state[slot] != 11) {
            prevState[slot] = state[slot];
            state[slot] = newState;
            stateChanged[slot] = true;
        }

    }

    /**
     * Runs only when a player is set. The unit is eligible while the player is neither full nor
     * locked and the unit is not in states 0, 4, 5, 9, 10, 13, 14 or 15. If a test point half the
     * unit's height above its y lies inside the player's rectangle, the unit goes to 7. Leaving 7
     * goes to 8 if the state before 7 was 8, and to 1 otherwise. A full or locked player also
     * drops state 7 to 1.
     */
    private void updateAggro(int slot) {
        if (player != null) {
            if (!player.isFull() && !player.isLocked() && state[slot] != 0 && state[slot] != 9 && state[slot] != 4 && state[slot] != 5 && state[slot] != 10 && state[slot] != 13 && state[slot] != 14 && state[slot] != 15) {
                int[] center = new int[]{getX(slot), getY(slot) - getHeight(slot) / 2};
                if (intersects(center, player.getRect(0, 0))) {
                    setState(slot, 7);
                } else if (state[slot] == 7) {
                    if (prevState[slot] == 8) {
                        setState(slot, 8);
                    } else {
                        setState(slot, 1);
                    }
                }
            } else if (state[slot] == 7) {
                setState(slot, 1);
            }

        }
    }

    /**
     * An attack starts when the player's sprite 1 lies within range on both axes inclusively, no
     * effect is playing, and the unit is neither idle nor in state 0. With range 30 at x 100, x
     * 70..130 is covered. Otherwise a playing effect follows the unit's top, and it is released
     * and cleared once the pool reports it no longer in use.
     */
    private void updateChase(int slot) {
        if (!player.isEmpty() && !player.isLocked() && state[slot] != 7 && state[slot] != 11 && state[slot] != 9 && state[slot] != 8 && state[slot] != 5 && state[slot] != 10 && state[slot] != 13 && state[slot] != 4 && state[slot] != 14 && state[slot] != 15 && state[slot] != 12) {
            int playerX = player.getX(1);
            int playerY = player.getY(1);
            if (playerX >= getX(slot) - range && playerX <= getX(slot) + range && playerY >= getY(slot) - range && playerY <= getY(slot) + range && effectId[slot] == -1 && !idle[slot] && state[slot] != 0) {
                startAttack(slot);
            } else if (effectId[slot] >= 0) {
                effects.setOffset(effectId[slot], getX(slot), getY(slot) - getHeight(slot));
                if (!effects.isInUse(effectId[slot])) {
                    effects.release(effectId[slot]);
                    effectId[slot] = -1;
                }
            }

        }
    }

    /**
     * This is called on the leader, so range and positions are the leader's. The box extends
     * range/2 on each side, which is 15 for range 30. The first matching slot below capacity - 1
     * is returned, or -1 if none matches.
     */
    private int findUnitAt(int x, int y) {
        int found = -1;

        for (int slot = 0; slot < capacity - 1; ++slot) {
            if (x >= getX(slot) - range / 2 && x <= getX(slot) + range / 2 && y >= getY(slot) - range / 2 && y <= getY(slot) + range / 2) {
                found = slot;
                break;
            }
        }

        return found;
    }

    /**
     * Midpoint with the leader's slot, truncated by integer division: 10 and 15 give 12.
     */
    protected int[] getHoldPoint(int slot, int leaderSlot) {
        int[] point = new int[2];
        point[0] = (getX(slot) + leader.getX(leaderSlot)) / 2;
        point[1] = (getY(slot) + leader.getY(leaderSlot)) / 2;
        return point;
    }

    /**
     * The timer is not counted down while in state 7. When it reaches zero, the unit goes to state
     * 4.
     */
    protected void tickStun(int i) {
        if (this.stunned[i] && this.state[i] != 7) {
            this.stunTimer[i] = this.stunTimer[i] - frameDelta;
            if (this.stunTimer[i] <= 0) {
                this.stunTimer[i] = 0;
                this.stunned[i] = false;
                setState(i, 4);
            }
        }
    }

    /**
     * effectId keeps the pool's id from play(12, ...) so that updateChase and the release handlers
     * can move and free the effect.
     */
    protected void startAttack(int i) {
        if (this.state[i] != 7) {
            this.effectId[i] = this.effects.play(12, this.facingLeft[i]);
            setState(i, 6);
        }
    }

    /**
     * On entry, types 0 and 1 face left or right with even odds from nextRandom() % 100 and pick
     * frame 0 or 2. Later, animId 1 or 3 sends them to state 2 or 3 by facing. Other types use
     * frame 0 and move to state 1 at animId 1.
     */
    protected void updateIdle(int i) {
        if (this.stateChanged[i]) {
            this.stateChanged[i] = false;
            if (this.type[i] == 0 || this.type[i] == 1) {
                this.facingLeft[i] = Game2.nextRandom() % 100 >= 50;
                if (this.facingLeft[i]) {
                    setFrame(i, 0);
                } else {
                    setFrame(i, 2);
                }
            } else {
                setFrame(i, 0);
            }
        }
        if (this.type[i] != 0 && this.type[i] != 1) {
            if (this.animId[i] == 1) {
                 setState(i, 1);
            }
        } else if (this.animId[i] == 1 || this.animId[i] == 3) {
            if (this.facingLeft[i]) {
                 setState(i, 2);
            } else {
                 setState(i, 3);
            }
        }
    }

    protected void updateWalk(int slot) {
        if (this.stateChanged[slot]) {
            this.stateChanged[slot] = false;
            setFrame(slot, 1);
        }

    }

    protected void updateGuard(int slot) {}

    protected void updateBlock(int slot) {}

    /**
     * onIdle is an empty hook here, so state 6 does nothing unless a subclass overrides it.
     */
    protected void updateHit(int slot) {
        onIdle(slot);
    }

    /**
     * The entry frame is 14 for types 0 and 1 and 7 for other types. Reaching frame 15 or 8
     * respectively moves the unit to state 11, which setState then cannot leave.
     */
    protected void updateRun(int slot) {
        if (this.stateChanged[slot]) {
            this.stateChanged[slot] = false;
            if (this.type[slot] == 0 || this.type[slot] == 1) {
                setFrame(slot, 14);
            } else {
                setFrame(slot, 7);
            }
        }

        if (type[slot] != 0 && type[slot] != 1) {
            if (getFrame(slot) == 8) {
                setState(slot, 11);
            }
        } else if (getFrame(slot) == 15) {
             setState(slot, 11);
        }

    }

    /**
     * On entry the player is locked and any effect is freed. Every tick the unit is placed at the
     * player's bounds x and y.
     */
    protected void updateCarry(int i) {
        if (this.stateChanged[i]) {
            this.player.setLocked(true);
            this.stateChanged[i] = false;
            if (this.effectId[i] > -1) {
                this.effects.release(this.effectId[i]);
                this.effectId[i] = -1;
            }
        }
        setPosition(i, this.player.getBounds()[0], this.player.getBounds()[1]);
    }

    protected void updateFall(int slot) {
        if (this.stateChanged[slot]) {
            this.stateChanged[slot] = false;
            if (type[slot] != 0 && type[slot] != 1) {
                setFrame(slot, 2);
            } else {
                setFrame(slot, 6);
            }
        }

    }

    protected void updateStun(int slot) {}

    protected void updateKnockback(int slot) {}

    /**
     * Reaching groundY loads deathTimer and requests state 8. A leader match later in the same
     * call requests 5, which wins. A match needs the leader's unit not to be in state 4, 9 or 11,
     * and then both units go to 5.
     */
    protected void updateSpawn(int slot) {
        int x;
        if (getY(slot) >= groundY) {
            deathTimer[slot] = attackDamage;
            setState(slot, 8);
        }

        if (leader != null) {
            x = getX(slot);
            int y = getY(slot) - getHeight(slot) / 2;
            otherIndex = leader.findUnitAt(x, y);
            if (otherIndex > -1 && leader.getState(otherIndex) != 9 && leader.getState(otherIndex) != 11 && leader.getState(otherIndex) != 4) {
                hasTarget = true;
                setState(slot, 5);
                leader.setState(otherIndex, 5);
            }
        }

    }

    /**
     * deathTimer counts down by frameDelta. At zero or below, spawnPos returns to the origin and
     * the unit goes to state 4. A timer of 15000 lasts 150 ticks at a frameDelta of 100.
     */
    protected void updateDie(int slot) {
        if (stateChanged[slot]) {
             stateChanged[slot] = false;
        }

        deathTimer[slot] -= frameDelta;
        if (deathTimer[slot] <= 0) {
            setSpawn(slot, originPos[slot][0], originPos[slot][1]);
            setState(slot, 4);
        }

    }

    protected void updateRelease(int slot) {
        // On entry the effect is freed only if the pool still has it in use; otherwise effectId is
        // kept.
        if (stateChanged[slot]) {
            stateChanged[slot] = false;
            if (effectId[slot] > -1 && effects.isInUse(effectId[slot])) {
                effects.release(effectId[slot]);
                effectId[slot] = -1;
            }
        }

    }

    /**
     * This waits until stunTimer is below zero, so a timer already at 0 finishes on the first
     * tick. The unit then returns to its origin and to state 0.
     */
    protected void updateReturn(int slot) {
        stunTimer[slot] -= frameDelta;
        if (stunTimer[slot] < 0) {
            stunTimer[slot] = 0;
            setSpawn(slot, originPos[slot][0], originPos[slot][1]);
            setPosition(slot, getOrigin(slot)[0], getOrigin(slot)[1]);
            setState(slot, 0);
        }

    }

    protected void updateCancel(int slot) {
        if (stateChanged[slot]) {
             stateChanged[slot] = false;
            if (effectId[slot] > -1 && effects.isInUse(effectId[slot])) {
                effects.release(effectId[slot]);
                effectId[slot] = -1;
            }
        }

    }

    protected void updateTaunt(int slot) {

    }

    protected void onIdle(int slot) {}

    /**
     * Advances only the base sprite and skips all state logic.
     */
    public void updateBase(int i) {
        super.update(i);
    }

    /**
     * Aggro, chase and stun run before the dispatch, so any state they set is handled in the same
     * tick, and the base update comes last. States 2, 3, 5, 12 and 15 have empty handlers here.
     */
    public void update(int i) {
        updateAggro(i);
        updateChase(i);
        tickStun(i);
        switch (this.state[i]) {
            case 0:
                updateIdle(i);
                break;
            case 1:
                updateWalk(i);
                break;
            case 2:
                updateGuard(i);
                break;
            case 3:
                updateBlock(i);
                break;
            case 4:
                updateFall(i);
                break;
            case 5:
                updateKnockback(i);
                break;
            case 6:
                updateHit(i);
                break;
            case 7:
                updateRun(i);
                break;
            case 8:
                updateDie(i);
                break;
            case 9:
                updateSpawn(i);
                break;
            case 10:
                updateRelease(i);
                break;
            case 11:
                updateCarry(i);
                break;
            case 12:
                updateTaunt(i);
                break;
            case 13:
                updateCancel(i);
                break;
            case 14:
                updateReturn(i);
                break;
            case 15:
                updateStun(i);
                break;
            default:
                break;
        }
        super.update(i);
    }
}
