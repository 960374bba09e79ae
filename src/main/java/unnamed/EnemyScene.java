/*
 * Runs a pool of enemy sprites as per-slot state machines kept in parallel arrays, where type -1
 * marks a free slot. spawn claims the first free slot, and spawnType sets its base frame, damage,
 * time penalty and starting state. update then sends each slot to the handler for its state, 0 to
 * 5, every frame. Handlers test the sprite against the player's head and tail rectangles, the item
 * sink's cells and the listener's bounds; states 3 and 4 free the slot through resetSprite.
 * initSpawn must run before spawn: until then every type is 0, so no slot reads as free.
 */
package unnamed;

public class EnemyScene extends SceneBase {
private final int maxSprites = 100;
private final int spawnWidth = 30;
private final int Height = 30;
private final int maxY = 2000;
private final int respawnDelay = 500;

private int[] types;
private int[] readyTimes;
private int[] lifeTimers;
private int[] spawnLimits;
private int[] offsetsY;
private int[] offsetsX;
private int[] targetIds;
private int[] animFrames;
private boolean[] frameDirty;
private boolean[] hitFlags;
private int limitY;
private int[] states;
private int activeCount = 0;
private TimedLevel listener;
private EnemyWave itemSink;

public EnemyScene(int enemyCount) {
setCapacity(maxSprites);
setLayer(enemyCount);
}

public void initSpawn() {
for (int i = 0; i < capacity; i++) {
addSprite(9240, 9227, 0, 0, 0);
resetSprite(spriteCount - 1);
}
// Both limits are 30 percent of cameraIndex, e.g. 400 gives 120 and 120; if the second is zero,
// spawning type 2 or 4 throws on the modulo.
spawnLimits[0] = cameraIndex * spawnWidth / 100;
spawnLimits[1] = cameraIndex * 30 / 100;
}

public void setCapacity(int enemyCount) {
super.setCapacity(enemyCount);
types = new int[enemyCount];
offsetsY = new int[enemyCount];
offsetsX = new int[enemyCount];
frameDirty = new boolean[enemyCount];
hitFlags = new boolean[enemyCount];
lifeTimers = new int[enemyCount];
targetIds = new int[enemyCount];
states = new int[enemyCount];
animFrames = new int[enemyCount];
readyTimes = new int[enemyCount];
spawnLimits = new int[2];
}

public void setLimitY(int limitY) {
this.limitY = limitY;
}

public void setListener(TimedLevel listener) {
this.listener = listener;
}

public void setItemSink(EnemyWave itemSink) {
this.itemSink = itemSink;
}

public void spawn(int targetId, int type, int x, int y) {
int slot = findFreeSlot();
if (slot > -1) {
if (type == 2 || type == 4) {
// Types 2 and 4 split once their y drops below this value; other types keep the 0 set by
// resetSprite.
readyTimes[slot] = spawnLimits[0] + Game2.nextRandom() % spawnLimits[1];
}

this.setPosition(slot, x, y);
targetIds[slot] = targetId;
spawnType(slot, type);
}
}

public void tickSprites() {
for (int i = 0; i < spriteCount; i++) {
if (types[i] != -1) {
setState(i, 3);
}
}
}

private int findFreeSlot() {
int slot = -1;
for (int i = 0; i < capacity; i++) {
if (types[i] == -1) {
slot = i;
break;
}
}
return slot;
}

private void checkPlayerHit(int slot) {
// The test point is the sprite's x and its y raised by half its width; entering the head rectangle
// moves it to state 1.
if (containsPoint(this.getX(slot), this.getY(slot) - getWidth(slot) / 2,
player.getHeadRect())) {
setState(slot, 1);
}
}

private void checkPlayerMiss(int slot) {
if (!containsPoint(this.getX(slot), this.getY(slot) - getWidth(slot) / 2,
player.getHeadRect())) {
setState(slot, 0);
}
}

private void checkPlayerBodyHit(int slot) {
if (containsPoint(this.getX(slot), this.getY(slot) - getWidth(slot) / 2,
player.getTailRect())) {
player.takeDamage(offsetsX[slot]);
setState(slot, 3);
}
}

private void updateBoostFlag(int slot) {
// setFast(true) halves the player's step (speedFactor 1 instead of 2); hitFlags records which slot
// did it, so only a flagged slot undoes it on leaving or removal.
if (containsPoint(player.getRawX(), player.getRawY(), getRect(slot, 0))) {
hitFlags[slot] = true;
player.setFast(true);
} else {
if (hitFlags[slot]) {
hitFlags[slot] = false;
player.setFast(false);
}
}
}

private void checkItemCollect(int slot) {
int spritePosX = this.getX(slot);
int spritePosY = this.getY(slot) + getWidth(slot) / 2;
if (itemSink.isDone(targetIds[slot])) {
return;
}
int[] targetBounds = itemSink.getCells(targetIds[slot]);
boolean outOfBounds = !containsPoint(spritePosX, spritePosY, targetBounds);
if (!outOfBounds) {
itemSink.hitOnce(targetIds[slot]);
setState(slot, 3);
}
}

private void checkExitReached(int slot) {
// Returns while the sprite is at or beyond either horizontal edge (0 or tileRows) or has y greater
// than limitY; otherwise it costs the listener offsetsY time and dies.
if (this.getX(slot) <= 0
|| this.getX(slot) >= tileRows
|| this.getY(slot) > limitY) {
return;
}
listener.reduceTime(offsetsY[slot]);
onTick(3);
setState(slot, 3);
}

private void spawnType(int slot, int type) {
offsetsX[slot] = GameData.laneOffsets[0][type];
offsetsY[slot] = GameData.laneOffsets[1][type];
types[slot] = type;
setState(slot, 0);
int frame = 0;
// Each type's base frame is kept in animFrames; the hit state shows base+1 and turns to attack
// when the animation reaches base+2.
switch (this.types[slot]) {
case 0:
frame = 1;
break;
case 1:
frame = 4;
break;
case 2:
frame = 7;
break;
case 3:
activeCount++;
frame = 10;
// Type 3 lives 2000 plus nextRandom() % 500 in state 4 and stays counted in activeCount until it
// dies or times out.
lifeTimers[slot] = 2000 + Game2.nextRandom() % 500;
setState(slot, 4);
break;
case 4:
frame = 11;
break;
case 5:
frame = 15;
setState(slot, 5);
break;
case 6:
frame = 16;
setState(slot, 5);
break;
case 7:
frame = 14;
setState(slot, 5);
break;
default:
break;
}
setFrame(slot, frame);
animFrames[slot] = frame;
}

private void resetSprite(int slot) {
frameDirty[slot] = false;
types[slot] = -1;
offsetsY[slot] = 0;
offsetsX[slot] = 0;
states[slot] = -1;
readyTimes[slot] = 0;
hitFlags[slot] = false;
setPosition(slot, -24, -24);
}

private void setState(int slot, int state) {
// Marking dirty only on a change lets each handler redo its entry work, such as setFrame, once per
// state change.
if (states[slot] != state) {
states[slot] = state;
frameDirty[slot] = true;
}
}

private void updateActive(int slot) {
if (frameDirty[slot]) {
setFrame(slot, animFrames[slot]);
frameDirty[slot] = false;
}
// Later checks can overwrite a state set by earlier ones in this call, so the last setState wins.
checkExitReached(slot);
if (getY(slot) < readyTimes[slot]) {
setState(slot, 3);
if (types[slot] == 2) {
spawn(targetIds[slot], 3, getX(slot), getY(slot));
} else {
if (types[slot] == 4) {
spawn(targetIds[slot], 5, getX(slot), getY(slot));
spawn(targetIds[slot], 7, getX(slot), getY(slot));
spawn(targetIds[slot], 6, getX(slot), getY(slot));
}
}
}
checkPlayerHit(slot);
checkPlayerBodyHit(slot);
}

private void updateHit(int slot) {
if (frameDirty[slot]) {
frameDirty[slot] = false;
setFrame(slot, animFrames[slot] + 1);
}
checkPlayerMiss(slot);
checkPlayerBodyHit(slot);
if (this.animId[slot] == animFrames[slot] + 2) {
setState(slot, 2);
}
}

private void updateAttack(int slot) {
if (frameDirty[slot]) {
frameDirty[slot] = false;
}
checkItemCollect(slot);
}

private void updateDying(int slot) {
if (frameDirty[slot]) {
frameDirty[slot] = false;
setFrame(slot, 17);
}
if (animId[slot] == 18) {
if (types[slot] == 3) activeCount--;
if (hitFlags[slot]) player.setFast(false);
resetSprite(slot);
}
}

private void updateTimeout(int slot) {
if (frameDirty[slot]) {
frameDirty[slot] = false;
}
// E.g. a life of 2300 with frameDelta 50 drops below zero on the 47th frame.
lifeTimers[slot] -= Widget.frameDelta;
if (lifeTimers[slot] < 0) {
lifeTimers[slot] = 0;
activeCount--;
if (hitFlags[slot]) {
hitFlags[slot] = false;
player.setFast(false);
}
setFrame(slot, 18);
resetSprite(slot);
}
updateBoostFlag(slot);
}

private void updateFading(int slot) {
if (frameDirty[slot]) {
frameDirty[slot] = false;
}
checkExitReached(slot);
checkPlayerBodyHit(slot);
}

public void update() {
if (isPaused()) {
return;
}
for (int i = 0; i < spriteCount; i++) {
updateState(i);
super.update(i);
}
}

private void updateState(int slot) {
switch (this.states[slot]) {
case 0:
updateActive(slot);
break;
case 1:
updateHit(slot);
break;
case 2:
updateAttack(slot);
break;
case 3:
updateDying(slot);
break;
case 4:
updateTimeout(slot);
break;
case 5:
updateFading(slot);
break;
default:
break;
}
}
}
