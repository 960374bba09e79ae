/*
 * Sets up a 480 by 480 level and wires its layers to one hub, trapLayer, which receives hudBar as
 * level state, unitPanel as start handler, actionBar as finisher and, on level 26 only, endPanel
 * and textPanel as extra and second handlers. phaseOne builds the layers in dependency order,
 * because later layers take limits and listeners from ones already built. Each tick scrolls every
 * panel to the camera, calls onWin once trapLayer reports game over, and passes input to the first
 * visible dialog (message box, pause menu, lose panel, win panel) or otherwise to gameplay.
 * showAll pauses all panels and hideAll resumes them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Level screen: builds the level's panels and drives its dialogs.
public class LevelScreen extends GameLevel {
	/**
	 * Items are placed between trapLayer's line height and the level height minus the wall extent,
	 * so trapLayer and wallLayer must exist before this panel is built.
	 */
	private ItemSpawner hudBar;
	/**
	 * Reports to actionBar and starts when trapLayer signals, so both links are set in phaseOne
	 * before it is added.
	 */
	private EnemyWave unitPanel;
	private EnemyScene actionBar;

	// only created for level 26
	private BattleScene textPanel;
	/**
	 * Like textPanel it stays null on other levels, so every use below checks for null first.
	 */
	private ItemPool endPanel;

	public LevelScreen() {
		levelWidth = 480;
		levelHeight = 480;
		// Offsets the horizontal scroll by half the difference between level width and 240, here
		// (480 - 240) / 2 = 120.
		scrollX = (levelWidth - 240) / 2;

		// Five steps: phaseOne advances three times, and phaseTwo and phaseThree once each.
		progress.startProgress(5);
	}

	protected void paint(Graphics g) {
		super.paint(g);
	}

	protected void phaseOne() {
		super.phaseOne();

		wallLayer.setLayer(57);

		hudLayer.buildBars(true);
		hudLayer.buildExtraBar();
		hudLayer.setBarTarget0(100);

		trapLayer = new TimedLevel(levelWidth, levelHeight,
				52, true);
		trapLayer.setProgress(hudLayer);
		trapLayer.spawnStartItems();
		addLayer(trapLayer);
		// Integer division, so a line height of 50 gives a margin of 16.
		playerMargins[1] = trapLayer.getLineHeight() / 3;

		scrollLayer.setBaseY(trapLayer.getLineHeight());
		scrollLayer.spawn();

		hudBar = new ItemSpawner(57, 57);
		hudBar.setLimits(trapLayer.getLineHeight(),
				levelHeight - wallLayer.getExtent());
		hudBar.placeItems(levelWidth, levelHeight);
		trapLayer.setLevelState(hudBar);
		addLayer(hudBar);

		actionBar = new EnemyScene(55);
		unitPanel = new EnemyWave(levelIndex,
				levelWidth, levelHeight,
				56);
		// The formation flag is false only on level 3.
		unitPanel.spawnFormation(wallLayer.getExtent(), levelIndex != 3);
		unitPanel.setListener(actionBar);
		unitPanel.loadPalettes();
		trapLayer.setStartHandler(unitPanel);
		addLayer(unitPanel);

		progress.advance();

		// sprite counts of the level's three groups
		int layer0Count = GameTables.formations[levelIndex][0];
		int layer1Count = GameTables.formations[levelIndex][1];
		int layer2Count = GameTables.formations[levelIndex][2];
		// The pickup layer is built only when the three counts sum to more than zero; otherwise no
		// pickup layer is built here, which is why later uses check extraLayer for null.
		if ((layer0Count + layer1Count + layer2Count) > 0) {
			timer2.clear();
			timer2.fill(unitPanel,
					Game2.nextRandom() % 2);
			extraLayer = new PickupLayer(
					layer0Count + layer1Count + layer2Count,
					54);
			extraLayer.setTileRows(levelWidth);
			extraLayer.setPlayer(player);
			// Takes the items that timer2.fill produced, so the fill must come first.
			extraLayer.loadRects(timer2.getItems());
			extraLayer.initPool(
					layer0Count + layer1Count + layer2Count, 0);
			extraLayer.spawnRandom(
					layer0Count, layer1Count,
					layer2Count);
			addLayer(extraLayer);
		}

		actionBar.setLimitY(trapLayer.getLineHeight());
		actionBar.setCameraIndex(levelHeight);
		actionBar.setTileRows(levelWidth);
		actionBar.initSpawn();
		actionBar.setPlayer(player);
		actionBar.setListener(trapLayer);
		// Needs unitPanel, which is why actionBar is configured only after the enemy wave exists.
		actionBar.setItemSink(unitPanel);
		trapLayer.setFinisher(actionBar);
		addLayer(actionBar);

		progress.advance();

		if (levelIndex == 26) {
			// The two level-26 panels point at each other: endPanel's second setPlayer call passes
			// textPanel, and textPanel's listener is endPanel.
			textPanel = new BattleScene(
					54);
			endPanel = new ItemPool(55);
			endPanel.setLimitY(trapLayer.getLineHeight());
			endPanel.setCameraIndex(levelHeight);
			endPanel.setTileRows(levelWidth);
			endPanel.clearAll();
			endPanel.setPlayer(player);
			endPanel.setListener(trapLayer);
			endPanel.setPlayer(textPanel);
			trapLayer.setExtraHandler(endPanel);
			addLayer(endPanel);

			trapLayer.setSecondHandler(textPanel);
			textPanel.setTileRows(levelWidth);
			textPanel.setCameraIndex(levelHeight);
			textPanel.setPlayer(player);
			textPanel.setListener(endPanel);
			textPanel.start();
			addLayer(textPanel);
		}

		progress.advance();
	}

	protected void phaseTwo() {
		progress.advance();
	}

	protected void phaseThree() {
		super.phaseThree();

		progress.advance();
	}

	public void showAll() {
		// After the base behaviour, every gameplay panel is paused; hideAll undoes exactly this
		// set.
		super.showAll();
		if (endPanel != null) {
			endPanel.setPaused(true);
		}
		if (textPanel != null) {
			textPanel.setPaused(true);
		}
		if (extraLayer != null) {
			extraLayer.setPaused(true);
		}

		unitPanel.setPaused(true);
		actionBar.setPaused(true);
		hudBar.setPaused(true);
	}

	public void hideAll() {
		super.hideAll();
		if (endPanel != null) {
			endPanel.setPaused(false);
		}
		if (textPanel != null) {
			textPanel.setPaused(false);
		}
		if (extraLayer != null) {
			extraLayer.setPaused(false);
		}

		unitPanel.setPaused(false);
		actionBar.setPaused(false);
		hudBar.setPaused(false);
	}

	public void onIdle() {
		// While the lose, win or message dialog is up, idling neither reaches the base handler nor
		// pauses the panels again.
		if (healthBar.isVisible()) {
			return;
		} else if (scoreBar.isVisible()) {
			return;
		}

		if(messageBox.isVisible()) {
			return;
		}

		super.onIdle();

		showAll();
	}
	
	public void resumeGame() {
		super.resumeGame();
		
		hideAll();
	}

	protected void onLose() {
		// Returns if the lose panel is already showing, so its values are filled in only once.
		if (healthBar.isVisible()) {
			return;
		}

		showAll();
		healthBar.showPercent(player.healthPercent());
		healthBar.appendPercent(100);
		healthBar.showTime(elapsedTime);
		healthBar.setActive(true);

		// cap gold at 999
		if( Config.gold > 999 ) {
			Config.gold = 999;
		}
	}

	protected void onWin() {
		if (scoreBar.isVisible()) {
			return;
		}

		showAll();
		scoreBar.setVisible(true);
	}

	public void tick() {
		super.tick();
		if (transitioning) {
			return;
		}
		
		// keep the panels in step with the scroll position
		hudBar.scrollTo(scrollX, scrollY);
		unitPanel.scrollTo(scrollX, scrollY);
		actionBar.scrollTo(scrollX, scrollY);
		if (textPanel != null) {
			textPanel.scrollTo(scrollX, scrollY);
		}
		if (endPanel != null) {
			endPanel.scrollTo(scrollX, scrollY);
		}
		if (extraLayer != null) {
			extraLayer.scrollTo(scrollX, scrollY);
		}

		// Runs every tick while the game is over; the visibility check in onWin keeps it from
		// redoing work.
		if (trapLayer.isGameOver()) {
			onWin();
		}

		// Only one dialog takes input per tick, in the order message box, pause menu, lose panel,
		// win panel.
		if (messageBox.isVisible()) {
			messageBox.handleInput(input);
			
			if (messageBox.getChoice() == 0) {
				resumeGame();
				messageBox.setVisible(false);
			}
		}
		else if (pauseMenu.isVisible()) {
			pauseMenu.handleInput(input);
			switch (pauseMenu.getChoice()) {
			case 0:
				resumeGame();
				break;
			case 1:
				Game2.scene.switchTo((short) 12);
				break;
			}
		} else if (healthBar.isVisible()) {
			healthBar.handleInput(input);
			switch (healthBar.getChoice()) {
			case 0:
				// Both choices save first; choice 0 then switches to scene 13, and choice 1
				// advances to the next level.
				saveProgress();
				Game2.scene.switchTo((short) 13);
				break;
			case 1:
				saveProgress();
				advanceLevel();
				break;
			}
		} else if (scoreBar.isVisible()) {
			scoreBar.handleInput(input);
			if (scoreBar.getChoice() == 0) {
				Game2.scene.switchTo((short) 12);
			}
		} else {
			handleInput();
			// When takeDone returns 0 the level treats it as idle, pausing through onIdle.
			if (backdrop.takeDone() == 0) {
				onIdle();
			}
		}
		// Runs whichever dialog is open; only the transitioning check at the top skips it.
		scrollCamera();
	}
}
