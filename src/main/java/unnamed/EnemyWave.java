/*
 * Runs a wave of seven enemy slots laid out around a centre line and woken in timed groups.
 * spawnFormation fills the slots through spawnEntity; update adds frame time and, at each
 * interval, stepPattern plays the next row of a randomly drawn pattern of slot indices through
 * renderEntity. A live slot sends a spawn request to the listener, and a slot that has finished
 * dying is revived. The per-slot arrays share one index; hitOnce or takeDamage start a death that
 * updateState follows by watching the animation frame.
 */
package unnamed;

public class EnemyWave extends SceneBase
{
    /**
     * Slot states run 1 (live), then 4 after health hits zero, 2 once the death animation ends, 3
     * while reviving, and back to 1; several of these constants also serve as the plain numbers 0
     * to 3.
     */
    private final int NORMAL = 0;
    private final int STATE_SPAWN = 1;
    private final int STATE_MOVE = 1;
    private final int STATE_ATTACK = 2;
    private final int STATE_RETREAT = 3;
    private final int STATE_DYING = 4;
    private final int STATE_GONE = 7;
    /**
     * Slots start and revive with this health, and destroyAll deals exactly this much.
     */
    private final int initialHealth = GameData.enemyHealth[0];

    private boolean running;
    private int[] solid;
    /**
     * Holds each slot's animation base from addSprite, not a coordinate; frames are offsets from
     * it: -1 revive, +1 spawn request, +3 hit, +5 dying, +7 end of dying.
     */
    private int[] baseY;
    private boolean done[];
    private int[] state;
    private int framesFront[];
    private int framesBack[];
    private int kind;
    private int interval;
    private int timer;
    private int patternStep;
    private int[] health;
    private int[][] pattern;
    private int[][] anchor;
    /**
     * Spawn rectangle per slot, read as x, y, width, height for the anchor and the revive
     * position.
     */
    private int[][] bounds3;
    private EnemyScene listener;

    public EnemyWave(int type, int frames, int baseY, int cfgIdx)
    {
        // Any other type code leaves kind at 0, so the wave uses kind 0's interval, patterns and
        // frames.
        switch(type)
        {
            case 3:
                this.kind = 0;
                break;

            case 10:
                this.kind = 1;
                break;

            case 18:
                this.kind = 2;
                break;

            case 26:
                this.kind = 3;
                break;
        }
        this.running = true;
        this.cameraIndex = baseY;
        this.tileRows = frames;
        // Seven slots fit the centre plus three pairs that either formation spawns.
        setCapacity(7);
        setLayer(cfgIdx);
        this.interval = GameData.spawnIntervals[this.kind];
        this.timer = 0;
        pickPattern(this.kind);
    }

    public void setCapacity(int i)
    {
        super.setCapacity(i);
        this.solid = new int[i];
        this.baseY = new int[i];
        this.done = new boolean[i];
        this.bounds3 = new int[i][4];
        this.anchor = new int[i][2];
        this.health = new int[i];
        this.state = new int[i];
    }

    public void spawnFormation(int type, boolean bool)
    {
        if(!bool)
            spawnSolid(type);
        else
            spawnChecker(type);
    }

    public void destroyAll()
    {
        this.running = false;
        // Clearing running first stops stepPattern, which is the only path to revival, so slots
        // killed here stay down.
        for(int i = 0; i < this.capacity; i++)
            takeDamage(i, this.initialHealth);
    }

    public void setListener(EnemyScene scene)
    {
        this.listener = scene;
    }

    public int[] getCells(int i)
    {
        return getRect(i, NORMAL);
    }

    /**
     * Same as takeDamage with 1: health 2 drops to 1 and shows the hit frame; a second hit reaches
     * 0 and switches to the dying frame.
     */
    public void hitOnce(int i)
    {
        this.health[i]--;
        setFrame(i, this.baseY[i] + 3);
        if(this.health[i] <= 0)
        {
            setFrame(i, this.baseY[i] + 5);
            this.done[i] = true;
            this.state[i] = STATE_DYING;
        }
    }

    public void takeDamage(int index, int dmg)
    {
        this.health[index] -= dmg;
        setFrame(index, this.baseY[index] + 3);
        if(this.health[index] <= 0)
        {
            setFrame(index, this.baseY[index] + 5);
            this.done[index] = true;
            this.state[index] = STATE_DYING;
        }
    }

    public boolean isDone(int j)
    {
        return this.done[j];
    }

    /**
     * Must run before a live slot is rendered, since randomFrame indexes these lists.
     */
    public void loadPalettes()
    {
        this.framesFront = GameData.frontFrames[this.kind];
        this.framesBack = GameData.backFrames[this.kind];
    }

    private void pickPattern(int type)
    {
        this.patternStep = NORMAL;
        int k = NORMAL;
        switch(type)
        {
            case NORMAL:
                k = Game2.nextRandom() % GameData.stage1Patterns.length;
                this.pattern = GameData.stage1Patterns[k];
                break;

            case STATE_SPAWN:
                k = Game2.nextRandom() % GameData.stage2Patterns.length;
                this.pattern = GameData.stage2Patterns[k];
                break;

            case STATE_ATTACK:
                k = Game2.nextRandom() % GameData.stage3Patterns.length;
                this.pattern = GameData.stage3Patterns[k];
                break;

            case STATE_RETREAT:
                k = Game2.nextRandom() % GameData.stage4Patterns.length;
                this.pattern = GameData.stage4Patterns[k];
                break;
        }
    }

    /**
     * After the last row a new pattern is drawn, so the wave keeps cycling while running.
     */
    private void stepPattern()
    {
        for(int i = 0; i < this.pattern[this.patternStep].length; i++)
            renderEntity(this.pattern[this.patternStep][i]);

        this.patternStep++;
        if(this.patternStep >= this.pattern.length)
        {
            this.patternStep = NORMAL;
            pickPattern(this.kind);
        }
    }

    private void spawnChecker(int t)
    {
        spawnEntity(STATE_SPAWN, tileRows / 2, t);
        this.solid[this.spriteCount - STATE_SPAWN] = STATE_SPAWN;
        // Slots sit an eighth of tileRows apart: with 64 the centre is at 32 and the pairs at
        // 24/40, 16/48 and 8/56.
        int i = tileRows / 8;
        int j = tileRows / 2 - i;
        int k = tileRows / 2 + i;
        for(int l = NORMAL; l < 3; l++)
        {
            // Only the middle pair gets animation 1 and the solid flag; the inner and outer pairs
            // use 10, flagged 0, so renderEntity picks front frames for them.
            if(l == STATE_SPAWN)
            {
                spawnEntity(STATE_SPAWN, j, t);
                this.solid[this.spriteCount - 1] = STATE_SPAWN;
                spawnEntity(STATE_SPAWN, k, t);
                this.solid[this.spriteCount - 1] = STATE_SPAWN;
            } else
            {
                spawnEntity(10, j, t);
                this.solid[this.spriteCount - 1] = NORMAL;
                spawnEntity(10, k, t);
                this.solid[this.spriteCount - 1] = NORMAL;
            }
            j -= i;
            k += i;
        }

    }

    private void spawnSolid(int i)
    {
        spawnEntity(STATE_SPAWN, tileRows / 2, i);
        this.solid[this.spriteCount - STATE_SPAWN] = STATE_SPAWN;
        int j = tileRows / 8;
        int k = tileRows / 2 - j;
        int l = tileRows / 2 + j;
        for(int i1 = NORMAL; i1 < 3; i1++)
        {
            spawnEntity(STATE_SPAWN, k, i);
            this.solid[this.spriteCount - 1] = STATE_SPAWN;
            spawnEntity(STATE_SPAWN, l, i);
            this.solid[this.spriteCount - 1] = STATE_SPAWN;
            k -= j;
            l += j;
        }

    }

    /**
     * The new slot is spriteCount - 1; callers read that index right after this call to set the
     * solid flag.
     */
    private void spawnEntity(int i, int j, int k)
    {
        addSprite(9241, 9228, i, j, this.cameraIndex - k);
        this.state[this.spriteCount - STATE_SPAWN] = STATE_SPAWN;
        this.done[this.spriteCount - STATE_SPAWN] = false;
        this.health[this.spriteCount - STATE_SPAWN] = this.initialHealth;
        this.baseY[this.spriteCount - STATE_SPAWN] = i;
        this.bounds3[this.spriteCount - STATE_SPAWN] = getRect(this.spriteCount - STATE_SPAWN, NORMAL);
        // anchor: horizontal centre and vertical middle of the sprite
        this.anchor[this.spriteCount - STATE_SPAWN][NORMAL] = getX(this.spriteCount - STATE_SPAWN);
        this.anchor[this.spriteCount - STATE_SPAWN][STATE_SPAWN] = this.bounds3[this.spriteCount - STATE_SPAWN][STATE_SPAWN] + this.bounds3[this.spriteCount - STATE_SPAWN][3] / STATE_ATTACK;
    }

    private void renderEntity(int i)
    {
        if(!this.done[i])
        {
            if(this.solid[i] == STATE_SPAWN)
                this.listener.spawn(i, randomFrame(false), this.anchor[i][NORMAL], this.anchor[i][STATE_SPAWN]);
            else
                this.listener.spawn(i, randomFrame(true), this.anchor[i][NORMAL], this.anchor[i][STATE_SPAWN]);
            setFrame(i, this.baseY[i] + STATE_SPAWN);
        } 
        else if(this.state[i] == STATE_ATTACK)
        {
            // Only a fully dead slot revives: a box of 10,20,16,24 moves it to 18,44, the bottom
            // centre, with full health; a slot still dying is skipped.
            setPosition(i, this.bounds3[i][NORMAL] + this.bounds3[i][STATE_ATTACK] / STATE_ATTACK, this.bounds3[i][STATE_SPAWN] + this.bounds3[i][3]);
            setFrame(i, this.baseY[i] - 1);
            this.health[i] = this.initialHealth;
            setState(i, 3);
        }
    }

    private void setState(int i, int j)
    {
        if(this.state[i] != j)
            this.state[i] = j;
    }

    private int randomFrame(boolean flag)
    {
        if(flag)
            return this.framesFront[Game2.nextRandom() % this.framesFront.length];
        else
            return this.framesBack[Game2.nextRandom() % this.framesBack.length];
    }

    public void update()
    {
        if(isPaused())
        {
            return;
        } else
        {
            if(this.running)
            {
                // Excess time is dropped on reset: with interval 500 and 60 per frame, the ninth
                // frame reaches 540, steps, and restarts from 0.
                this.timer += Widget.frameDelta;
                if(this.timer >= this.interval)
                {
                    this.timer = 0;
                    stepPattern();
                }
            }
            for(int i = NORMAL; i < this.spriteCount; i++)
            {
                updateState(i);
                super.update(i);
            }

            return;
        }
    }

    public void updateState(int i)
    {
        switch(this.state[i])
        {
            // The revived slot becomes hittable again only once its animation reaches its base
            // frame.
            case 3:
                if(animId[i] == this.baseY[i])
                {
                    setState(i, STATE_SPAWN);
                    this.done[i] = false;
                }
                break;

            case STATE_DYING:
                if(animId[i] == this.baseY[i] + 7)
                    setState(i, STATE_ATTACK);
                break;
        }
    }
}
