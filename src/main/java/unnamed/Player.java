/*
 * Controls the player's head and body sprites, kept at one shared position, with movement, a load
 * that slows movement, health and a timed boost that reverses the controls. The constructor reads
 * speed, load capacity and health from GameTables by the upgrade levels in Config, and
 * setPosition(x, y) must then be called once to add both sprites. Each update delivers the load to
 * the first collision-grid row the player touches, runs timers and animation-driven flags, then
 * moves both sprites to the position. While pendingEvent or queued is set, the step methods do
 * nothing.
 */
package unnamed;

public class Player extends SceneBase {
private final int hitWidth = 80;
private final int maxDelay = 2000;
private TimedLevel collisionGrid;
private HealthPanel hud;
private int[] position;
private int bodyIndex;
private int headIndex;
private int tailOffset;
private int halfWidth;
private int halfHeight;
private boolean full;
private int frameOffset;
private int baseSpeed;
private int speedFactor = 2;
private boolean boosted = false;
private int boostTimer;
private boolean locked;
private boolean pendingEvent;
private boolean queued;
private boolean finished;
private int health;
private int maxHealth;
private int maxProgress;
private int progressPercent;
private int progress;
private int speed;

public Player(int numSprites) {
position = new int[2];
// min(320, 240) is 240, so an upgrade value of 300 gives speed 240.
speed = Math.min(320, 240) * GameTables.thresholds[2][Config.upgradeC]
/ 300;
baseSpeed = speed;
maxProgress = GameTables.thresholds[1][Config.upgradeB];
health = GameTables.thresholds[0][Config.upgradeA];
maxHealth = GameTables.thresholds[0][Config.upgradeA];
progress = 0;
full = false;
queued = false;
pendingEvent = false;
locked = false;
finished = false;
frameOffset = 0;
setCapacity(2);
setLayer(numSprites);
this.setPaused(false);
}

public void setPosition(int x, int y) {
position[0] = x;
position[1] = y;
// Each call appends two sprites, head then body, and records their indexes; the constructor sets
// capacity 2.
headIndex = spriteCount;
addSprite(8192 + 7, 8192, 0, x, y);
tailOffset = getWidth(spriteCount - 1);
bodyIndex = spriteCount;
// The sum of the three upgrade levels picks the body frames, e.g. 2+3+1 = 6 gives 12 and 5.
int complexity = Config.upgradeB + Config.upgradeA + Config.upgradeC;
int frameA, frameB;
if (complexity > 7) {
frameA = 13;
frameB = 6;
} else if (complexity > 5) {
frameA = 12;
frameB = 5;
} else if (complexity > 3) {
frameA = 11;
frameB = 4;
} else {
frameA = 10;
frameB = 3;
}
addSprite(8192 + frameA, 8192 + frameB, 1, x, y);
// halfWidth comes from the body's width but offsets y in getTop and getBottom; halfHeight offsets
// x.
halfWidth = getWidth(spriteCount - 1) / 2;
halfHeight = getHeight(spriteCount - 1) / 2;
}

public void setCapacity(int numFrames) {
super.setCapacity(numFrames);
}

public int computeSpeed() {
// Divides before applying speedFactor, unlike the step methods, so rounding can differ; e.g. speed
// 240, frameDelta 50, factor 2 gives 150*2 = 300.
return speed * Widget.frameDelta / 80 * speedFactor;
}

public int getX() {
return position[0];
}

public void setX(int x) {
position[0] = x;
}

public void setY(int y) {
position[1] = y;
}

public void setLocked(boolean locked) {
this.locked = locked;
}

public int getMarginY() {
return halfWidth;
}

public int getMarginX() {
return halfHeight;
}

public int getTop() {
return position[1] - halfWidth;
}

public int getBottom() {
return position[1] + halfWidth;
}

public int getTailY() {
return position[1] + tailOffset;
}

public int getLeft() {
return position[0] - halfHeight;
}

public int getRight() {
return position[0] + halfHeight;
}

public int getWidth() {
return this.getWidth(0);
}

public int healthPercent() {
return health * 100 / maxHealth;
}

public boolean isLocked() {
return locked;
}

public boolean isEmpty() {
if (progress == 0) {
return true;
}
return false;
}

public int[] getBounds() {
return getRect(0, 1);
}

public void takeDamage(int damage) {
health -= damage;
hud.setBarTarget0(health * 100 / maxHealth);
// At zero or below the death frames are set, and the move methods stop acting.
if (health <= 0) {
setFrame(headIndex, 1);
setFrame(bodyIndex, 12);
onTick(2);
} else {
onTick(3);
}
}

public void prepareTurn() {
// queued blocks stepping until flushQueued sees sprite 1 at animation 1 or 7.
queued = true;
setFrame(1, 0 + frameOffset);
}

public void setFast(boolean fast) {
speedFactor = fast ? 1 : 2;
}

public void activateBoost() {
if (!boosted) {
// A boost already running is not restarted; 2000 lasts 40 updates at frameDelta 50.
boostTimer = maxDelay;
boosted = true;
}
}

public int[] getHeadRect() {
return getRect(headIndex, 0);
}

public int[] getTailRect() {
return getRect(bodyIndex, 0);
}

public int getRawX() {
return position[0];
}

public int getRawY() {
return position[1];
}

public void setCollisionGrid(TimedLevel collisionGrid) {
this.collisionGrid = collisionGrid;
}

public void setHud(HealthPanel hud) {
this.hud = hud;
}

public boolean isFull() {
return full;
}

public boolean isFinished() {
return finished;
}

public void addProgress(int amount) {
progress += amount;
updateProgress();
}

public void resetProgress() {
speed = baseSpeed;
progress = 0;
progressPercent = 0;
clearEvent();
}

// the fuller the load, the slower the movement
public void updateProgress() {
// E.g. maxProgress 200 and progress 120 give 60 percent, so a base speed of 240 drops to 180.
progressPercent = 100 * progress / maxProgress;
if (progressPercent >= 100) {
speed = (int) (baseSpeed * .5);
full = true;
frameOffset = 6;
// Runs on every call at 100 percent or more, so pendingEvent is set again even when already full.
pendingEvent = true;
setFrame(1, 14);
setFrame(0, 1);
} else if (progressPercent > 75) {
speed = (int) (baseSpeed * .63);
} else if (progressPercent > 50) {
speed = (int) (baseSpeed * .75);
} else if (progressPercent > 25) {
speed = (int) (baseSpeed * .87);
} else {
speed = baseSpeed;
}
hud.setBarTarget1(progressPercent);
}

private void clearEvent() {
if (full) {
frameOffset = 0;
full = false;
pendingEvent = true;
setFrame(1, 16);
}
}

private void flushQueued() {
if (queued) {
if (animId[1] == 1 || animId[1] == 1 + 6) {
setFrame(1, 1 + frameOffset);
queued = false;
}
}
}

public void drainProgress(int amount) {
if (!this.isEmpty()) {
if (this.isFull()) {
clearEvent();
}
// Adding 90 before dividing rounds most fractions up: progress 15 and amount 10 lose (150+90)/100
// = 2.
int loss = (progress * amount + 90) / 100;
progress -= loss;
updateProgress();
}
}

private void checkCollisions() {
if (collisionGrid == null || progress <= 0) {
return;
}
// Only the first touched of the three rows takes the load.
for (int i = 0; i < 3; i++) {
if (this.intersects(position, collisionGrid.getRow(i))) {
collisionGrid.clearRow(i);
collisionGrid.addProgress(i, progress);
resetProgress();
hud.setBarTarget1(0);
return;
}
}
}

private void tickBoost() {
if (boosted) {
boostTimer -= Widget.frameDelta;
if (boostTimer <= 0) {
boosted = false;
}
}
}

public void update() {
if (isPaused()) {
return;
}
checkCollisions();
tickBoost();
// Animation 15 ends the filling event and 17 the emptying one, which also returns the head to
// frame 0.
if (pendingEvent) {
if (animId[1] == 15) {
pendingEvent = false;
} else if (animId[1] == 17) {
pendingEvent = false;
setFrame(0, 0);
}
}
if (!finished && animId[bodyIndex] == 9 + 4) {
finished = true;
}
flushQueued();
for (int i = 0; i < capacity; i++) {
// This is the inherited three-argument setPosition, which places sprite i; the two-argument
// overload would add sprites.
setPosition(i, position[0], position[1]);
super.update(i);
}
}

// while boosted the controls are reversed
public void moveUp() {
if (health > 0) {
if (!boosted) {
stepUp();
} else {
stepDown();
}
}
}

public void moveDown() {
if (health > 0) {
if (!boosted) {
stepDown();
} else {
stepUp();
}
}
}

public void moveLeft() {
if (health > 0) {
if (!boosted) {
stepLeft();
} else {
stepRight();
}
}
}

public void moveRight() {
if (health > 0) {
if (!boosted) {
stepRight();
} else {
stepLeft();
}
}
}

public void pulse() {
if (!pendingEvent && this.getFrame(1) != 0) {
if (health > 0) {
setFrame(bodyIndex, 1 + frameOffset);
}
}
}

private void stepUp() {
if (!pendingEvent) {
if (!queued) {
// E.g. speed 240, frameDelta 50, speedFactor 2 moves 240*50*2/80 = 300 units.
position[1] -= speed * Widget.frameDelta * speedFactor / 80;
setFrame(bodyIndex, 2 + frameOffset);
}
}
}

private void stepDown() {
if (!pendingEvent) {
if (!queued) {
position[1] += speed * Widget.frameDelta * speedFactor / 80;
setFrame(bodyIndex, 3 + frameOffset);
}
}
}

private void stepLeft() {
if (!pendingEvent) {
if (!queued) {
position[0] -= speed * Widget.frameDelta * speedFactor / 80;
setFrame(bodyIndex, 5 + frameOffset);
}
}
}

private void stepRight() {
if (!pendingEvent) {
if (!queued) {
position[0] += speed * Widget.frameDelta * speedFactor / 80;
setFrame(bodyIndex, 4 + frameOffset);
}
}
}
}
