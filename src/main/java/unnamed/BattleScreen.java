/*
 * Builds and runs one battle level on a 1200 by 480 field. phaseOne creates the terrain, the grid
 * and each optional layer in a fixed order, sizing them from the GameTables rows for levelIndex,
 * and advances the progress counter between stages. All layers are created first and only then
 * wired to the player, the shared hud and the shared effect pool, because some of them reference
 * layers that are built later. Each tick scrolls every present layer to the same scrollX and
 * scrollY and then passes input to the first visible dialog. showAll and hideAll set the pause
 * flag on the same set of layers, to true and to false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Scene 중 하나 tick을가지며 paint되어 화면으로 출력

public class BattleScreen extends GameLevel {
	/**
	 * Effect pool shared by the board, the optional cell layers and the enemy layers; created near
	 * the end of phaseOne with half the board's count.
	 */
	private EffectPool heroList;
	/**
	 * Always created in phaseOne, so showAll, hideAll and tick use it without a null check.
	 */
	private EnemyWaveSpawner boardView;
	private LayoutScreen skillEffect;
	private StageCells buffEffect;
	private Stage debuffEffect;
	private Avatar hud;
	/**
	 * Stays null when all unit and reserve counts are zero, yet it is still passed to the setBoard
	 * calls below.
	 */
	private PickupLayer unitLayer;
	private CountdownLayer unitSprites;
	private HeroA enemyViewA;
	private HeroB enemyViewB;
	private HeroC enemyViewC;
	private HeroD enemyViewD;
	/**
	 * Created only when some enemy count is positive; every enemy layer renders through it.
	 */
	private ShooterScene effectPool;
	private GridHelper gridHelper;
	private FormationLayer mainGrid;
	
	public BattleScreen() {
		levelWidth = 1200;
		levelHeight = 480;
		// Starts the horizontal scroll at (1200 - 240) / 2 = 480, which centres a 240-wide span in
		// the level.
		scrollX = (levelWidth - 240) / 2;
		// Seven steps: phaseOne advances five times, and phaseTwo and phaseThree advance once
		// each.
		progress.startProgress(7);
	}
	
	protected void paint(Graphics g) {
		super.paint(g);
	}
	
	protected void phaseOne() {
		super.phaseOne();
		hudLayer.buildBars(false);
		hudLayer.setBarTarget0(100);
		hudLayer.setBarTarget1(0);
		hudLayer.setBarTarget2(0);
		
		// The trap layer's line height later sets the player margin and the scroll layer's base Y,
		// so it must be built first.
		trapLayer = new TimedLevel(levelWidth, levelHeight, 51, false);
		trapLayer.buildRows();
		trapLayer.setSegments(tileset);
		trapLayer.setProgress(hudLayer);
		addLayer(trapLayer);
		
		// One third of the line height; for example, 30 gives a margin of 10.
		playerMargins[1] = trapLayer.getLineHeight() / 3;
		scrollLayer.setBaseY(trapLayer.getLineHeight());
		scrollLayer.spawn();
		
		// levelHeight minus the wall extent is the ground Y; it is reused for the board and for
		// every enemy layer.
		mainGrid = new FormationLayer(levelIndex, worldIndex, 5, 52);
		mainGrid.placeAll(levelHeight - wallLayer.getExtent());
		addLayer(mainGrid);
		
		// timer2 is reused as a collector. Each block clears it, fills it from mainGrid with its
		// own selector value and hands the items to one layer as its rects, so the lists never
		// mix.
		timer2.clear();
		timer2.fill(mainGrid, 4);
		SimpleVector items = timer2.getItems();
		int cellsA = GameTables.patterns[levelIndex][1];
		int cellsB = GameTables.patterns[levelIndex][2];
		// Type C takes whatever cells A and B leave, but only when column 0 of the pattern is
		// positive. For example, 10 items with A=3 and B=2 gives C=5; otherwise C is 0.
		int cellsC = GameTables.patterns[levelIndex][0] > 0 ? timer2.size() - cellsA - cellsB : 0;
		// Capacity equals the number of collected cells whenever column 0 is positive.
		boardView = new EnemyWaveSpawner(cellsC + cellsA + cellsB, 55);
		boardView.loadRects(items);
		boardView.setTileRows(levelWidth);
		boardView.spawnWave(cellsC, cellsA, cellsB);
		boardView.setGroundY(levelHeight - wallLayer.getExtent());
		addLayer(boardView);
		
		progress.advance();
		
		
		int unitsA = GameTables.formations[levelIndex][0];
		int unitsB = GameTables.formations[levelIndex][1];
		int unitsC = GameTables.formations[levelIndex][2];
		int reserveA1 = GameTables.formations[levelIndex][3];
		int reserveB1 = GameTables.formations[levelIndex][4];
		int reserveC1 = GameTables.formations[levelIndex][5];
		int reserveA2 = GameTables.formations[levelIndex][6];
		int reserveB2 = GameTables.formations[levelIndex][7];
		int reserveC2 = GameTables.formations[levelIndex][8];
		int reserveA3 = GameTables.formations[levelIndex][9];
		int reserveB3 = GameTables.formations[levelIndex][10];
		int reserveC3 = GameTables.formations[levelIndex][11];
		int layoutCount = GameTables.patterns[levelIndex][7];
		int enemyCountA = GameTables.patterns[levelIndex][3];
		int enemyCountB = GameTables.patterns[levelIndex][4];
		int enemyCountC = GameTables.patterns[levelIndex][5];
		int enemyCountD = GameTables.patterns[levelIndex][6];
		int statusCount = GameTables.patterns[levelIndex][9];
		int stageCount = GameTables.patterns[levelIndex][8];
		int reserveTotalA = reserveA1 + reserveA2 + reserveA3;
		int reserveTotalB = reserveB1 + reserveB2 + reserveB3;
		int reserveTotalC = reserveC1 + reserveC2 + reserveC3;
		// The unit layers are built only if some active or reserve count is positive; otherwise
		// unitLayer and unitSprites stay null.
		if (unitsA + unitsB + unitsC + reserveTotalA + reserveTotalB + reserveTotalC > 0) {
			timer2.clear();
			timer2.fill(mainGrid, 8);
			SimpleVector itemList = timer2.getItems();
			unitSprites = new CountdownLayer(unitsA + unitsB + unitsC, 54);
			unitSprites.setPlayer(player);
			// Capacity covers active and reserve units together, and initPool splits it into the
			// two parts.
			unitLayer = new PickupLayer(unitsA+unitsB + unitsC + reserveTotalA + reserveTotalB + reserveTotalC, 57);
			unitLayer.setTileRows(levelWidth);
			unitLayer.setPlayer(player);
			// The two unit layers refer to each other: unitSprites listens to unitLayer's spawns,
			// and later gets unitLayer as its board.
			unitLayer.setSpawnListener(unitSprites);
			unitLayer.loadRects(itemList);
			unitLayer.initPool(unitsA + unitsB + unitsC, reserveTotalA + reserveTotalB + reserveTotalC);
			unitLayer.spawnRandom(unitsA, unitsB, unitsC);
			unitSprites.setBoard2(unitLayer);
			addLayer(unitLayer);
			addLayer(unitSprites);
		}
		progress.advance();
		
		if (layoutCount > 0) {
			timer2.clear();
			timer2.fill(mainGrid, 5);
			SimpleVector itemList = timer2.getItems();
			skillEffect = new LayoutScreen(layoutCount, 56);
			// The board is attached when any reserve tier is non-empty, but the quotas come from
			// the first tier only.
			if (reserveTotalA + reserveTotalB + reserveTotalC > 0) {
				skillEffect.setBoard(unitLayer);
				skillEffect.setQuotas(reserveA1, reserveB1, reserveC1);
			}
			skillEffect.loadRects(itemList);
			skillEffect.layoutButtons();
			addLayer(skillEffect);
		}
		if (statusCount > 0) {
			timer2.clear();
			timer2.fill(mainGrid, 6);
			SimpleVector itemList = timer2.getItems();
			buffEffect = new StageCells(statusCount, 55);
			// The status cells take their quotas from the second reserve tier.
			if (reserveA2 + reserveB2 + reserveC2 > 0) {
				buffEffect.setBoard(unitLayer);
				buffEffect.setQuotas(reserveA2, reserveB2, reserveC2);
			}
			buffEffect.loadRects(itemList);
			buffEffect.layoutCells();
			addLayer(buffEffect);
		}
		if (stageCount > 0) {
			timer2.clear();
			timer2.fill(mainGrid, 7);
			SimpleVector itemList = timer2.getItems();
			debuffEffect = new Stage(stageCount, 56);
			// The stage cells take their quotas from the third reserve tier.
			if (reserveA3 + reserveB3 + reserveC3 > 0) {
				debuffEffect.setBoard(unitLayer);
				debuffEffect.setQuotas(reserveA3, reserveB3, reserveC3);
			}
			debuffEffect.loadRects(itemList);
			debuffEffect.drawStage();
			addLayer(debuffEffect);
		}
		progress.advance();
		hud = new Avatar(10, 64);
		hud.reset();
		addLayer(hud);
		// gridHelper and effectPool exist only under this condition; each enemy block below runs
		// only when its own count is positive, so it can rely on them. Capacity is five per enemy,
		// for example 2+1+0+0 gives 15.
		if (enemyCountA + enemyCountB + enemyCountC + enemyCountD > 0) {
			gridHelper = new GridHelper(mainGrid.getCount());
			effectPool = new ShooterScene((enemyCountA + enemyCountB + enemyCountC + enemyCountD) * 5, 65);
			effectPool.reset();
			effectPool.setPlayer(player);
			addLayer(effectPool);
		}
		if (enemyCountA > 0) {
			// Each enemy type attaches its own selector to gridHelper before reading the grid;
			// type D reads getGridB instead.
			gridHelper.attach(mainGrid, 9);
			enemyViewA = new HeroA(enemyCountA, 57);
			enemyViewA.setGrid(gridHelper.getGrid());
			enemyViewA.setGroundY(levelHeight - wallLayer.getExtent());
			enemyViewA.setRenderer(effectPool);
			enemyViewA.spawn();
			addLayer(enemyViewA);
		}
		if (enemyCountB > 0) {
			gridHelper.attach(mainGrid, 10);
			enemyViewB = new HeroB(enemyCountB, 57);
			enemyViewB.setGrid(gridHelper.getGrid());
			enemyViewB.setGroundY(levelHeight - wallLayer.getExtent());
			enemyViewB.setRenderer(effectPool);
			enemyViewB.spawn();
			addLayer(enemyViewB);
		}
		if (enemyCountC > 0) {
			gridHelper.attach(mainGrid, 11);
			enemyViewC = new HeroC(enemyCountC, 57);
			enemyViewC.setGrid(gridHelper.getGrid());
			enemyViewC.setGroundY(levelHeight - wallLayer.getExtent());
			enemyViewC.setRenderer(effectPool);
			enemyViewC.spawn();
			addLayer(enemyViewC);
		}
		if (enemyCountD > 0) {
			// Writes the type D count to standard output.
			System.out.println(new StringBuffer(
					"heroDNum  : ").append(enemyCountD).toString());
			gridHelper.attach(mainGrid, 12);
			enemyViewD = new HeroD(enemyCountD, 57);
			enemyViewD.setGrid(gridHelper.getGridB());
			enemyViewD.setGroundY(levelHeight - wallLayer.getExtent());
			enemyViewD.setRenderer(effectPool);
			enemyViewD.spawn();
			addLayer(enemyViewD);
		}
		progress.advance();
		// Integer division, so a board count of 7 gives 3 slots.
		int boardSize = boardView.getCount();
		heroList = new EffectPool(boardSize / 2, 55);
		heroList.resetAll();
		addLayer(heroList);
		// Wiring stage: all layers exist from here on, so they can be linked to the player, the
		// hud and the shared effects.
		player.setCollisionGrid(trapLayer);
		hud.setPlayer(player);
		boardView.setPlayer(player);
		boardView.setEffects(heroList);
		boardView.setBoard(unitLayer);
		if (layoutCount > 0) {
			skillEffect.setPlayer(player);
			skillEffect.setHud(hud);
			skillEffect.setEffects(heroList);
			skillEffect.setBoard(unitLayer);
		}
		if (statusCount > 0) {
			buffEffect.setPlayer(player);
			buffEffect.setHud(hud);
			buffEffect.setEffects(heroList);
			buffEffect.setBoard(unitLayer);
		}
		if (stageCount > 0) {
			debuffEffect.setPlayer(player);
			debuffEffect.setHud(hud);
			debuffEffect.setEffects(heroList);
			debuffEffect.setBoard(unitLayer);
		}
		if (enemyCountA > 0) {
			enemyViewA.setPlayer(player);
			enemyViewA.setEffects(heroList);
			// Each enemy layer receives all four enemy layers, and any of them may be null when
			// its count is zero.
			enemyViewA.chooseLeader(enemyViewA, enemyViewB, enemyViewC, enemyViewD);
		}
		if (enemyCountB > 0) {
			enemyViewB.setPlayer(player);
			enemyViewB.setEffects(heroList);
			enemyViewB.chooseLeader(enemyViewA, enemyViewB, enemyViewC, enemyViewD);
		}
		if (enemyCountC > 0) {
			enemyViewC.setPlayer(player);
			enemyViewC.setEffects(heroList);
			enemyViewC.chooseLeader(enemyViewA, enemyViewB, enemyViewC, enemyViewD);
		}
		if (enemyCountD > 0) {
			enemyViewD.setPlayer(player);
			enemyViewD.setEffects(heroList);
			enemyViewD.chooseLeader(enemyViewA, enemyViewB, enemyViewC, enemyViewD);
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
	
	/**
	 * Sets the pause flag on every created layer; boardView, mainGrid and heroList are always
	 * present after phaseOne, and the other layers are checked for null.
	 */
	public void showAll() {
		super.showAll();
		boardView.setPaused(true);
		if (skillEffect != null) {
			skillEffect.setPaused(true);
		}

		if (buffEffect != null) {
			buffEffect.setPaused(true);
		}

		if (debuffEffect != null) {
			debuffEffect.setPaused(true);
		}

		if (hud != null) {
			hud.setPaused(true);
		}

		if (unitLayer != null) {
			unitLayer.setPaused(true);
		}

		if (unitSprites != null) {
			unitSprites.setPaused(true);
		}

		if (enemyViewA != null) {
			enemyViewA.setPaused(true);
		}

		if (enemyViewB != null) {
			enemyViewB.setPaused(true);
		}

		if (enemyViewC != null) {
			enemyViewC.setPaused(true);
		}

		if (enemyViewD != null) {
			enemyViewD.setPaused(true);
		}

		if (effectPool != null) {
			effectPool.setPaused(true);
		}

		mainGrid.setPaused(true);
		heroList.setPaused(true);
	}
	
	/**
	 * Clears the pause flag on the same layers that showAll sets it on.
	 */
	public void hideAll() {
		super.hideAll();
		boardView.setPaused(false);
		if (skillEffect != null) {
			skillEffect.setPaused(false);
		}

		if (buffEffect != null) {
			buffEffect.setPaused(false);
		}

		if (debuffEffect != null) {
			debuffEffect.setPaused(false);
		}

		if (hud != null) {
			hud.setPaused(false);
		}

		if (unitLayer != null) {
			unitLayer.setPaused(false);
		}

		if (unitSprites != null) {
			unitSprites.setPaused(false);
		}

		if (enemyViewA != null) {
			enemyViewA.setPaused(false);
		}

		if (enemyViewB != null) {
			enemyViewB.setPaused(false);
		}

		if (enemyViewC != null) {
			enemyViewC.setPaused(false);
		}

		if (enemyViewD != null) {
			enemyViewD.setPaused(false);
		}

		if (effectPool != null) {
			effectPool.setPaused(false);
		}

		mainGrid.setPaused(false);
		heroList.setPaused(false);
	}
	
	
	public void onIdle() {
		// Pauses only when no result dialog or message is showing, so the pause state is not
		// entered on top of one of them.
		if (!healthBar.isVisible() && !scoreBar.isVisible() && !messageBox.isVisible()) {
			super.onIdle();
			showAll();
		}
	}
	
	public void resumeGame() {
		super.resumeGame();
		// Unpauses the layers after the base class resumes.
		hideAll();
	}
	
	protected void onWin() {
		// The visibility check makes this run once, even if it is called on every tick.
		if (!scoreBar.isVisible()) {
			showAll();
			scoreBar.setVisible(true);
		}
	}
	
	/**
	 * Fills the health bar with the player's health percent, the tileset value and the elapsed
	 * time, then clamps Config.gold to at most 999.
	 */
	protected void onLose() {
		if (!healthBar.isVisible()) {
			showAll();
			healthBar.showPercent(player.healthPercent());
			healthBar.appendValue(tileset);
			healthBar.showTime(elapsedTime);
			healthBar.setActive(true);
			if (Config.gold > 999) {
				Config.gold = 999;
			}
		}
	}
	
	public void tick() {
		super.tick();
		// While a transition runs, no scrolling or input is processed.
		if (transitioning) {
			return;
		}
		
		// Every layer gets the same camera offset, so they stay aligned.
		boardView.scrollTo(scrollX, scrollY);
		if (skillEffect != null) {
			skillEffect.scrollTo(scrollX, scrollY);
		}

		if (buffEffect != null) {
			buffEffect.scrollTo(scrollX, scrollY);
		}

		if (debuffEffect != null) {
			debuffEffect.scrollTo(scrollX, scrollY);
		}

		if (hud != null) {
			hud.scrollTo(scrollX, scrollY);
		}

		if (unitLayer != null) {
			unitLayer.scrollTo(scrollX, scrollY);
		}

		if (unitSprites != null) {
			unitSprites.scrollTo(scrollX, scrollY);
		}

		
		// 적 업데이트
		if (enemyViewA != null) {
			enemyViewA.scrollTo(scrollX, scrollY);
		}

		if (enemyViewB != null) {
			enemyViewB.scrollTo(scrollX, scrollY);
		}

		if (enemyViewC != null) {
			enemyViewC.scrollTo(scrollX, scrollY);
		}

		if (enemyViewD != null) {
			enemyViewD.scrollTo(scrollX, scrollY);
		}

		if (effectPool != null) {
			effectPool.scrollTo(scrollX, scrollY);
		}

		mainGrid.scrollTo(scrollX, scrollY);
		heroList.scrollTo(scrollX, scrollY);
		// Dialogs are checked in a fixed priority order (message, pause menu, health bar, score
		// bar), and only the first visible one receives input.
		if (messageBox.isVisible()) {
			messageBox.handleInput(input);
			if (messageBox.getChoice() == 0) {
				resumeGame();
				messageBox.setVisible(false);
			}
		} else if (pauseMenu.isVisible()) {
			pauseMenu.handleInput(input);
			int choice = pauseMenu.getChoice();
			if (choice == 0) {
				resumeGame();
			} else if (choice == 1) {
				Game2.scene.switchTo((short) 12);
			}
		} else if (healthBar.isVisible()) {
			healthBar.handleInput(input);
			int choice = healthBar.getChoice();
			if (choice == 0) {
				// Progress is saved before either leaving the scene or moving to the next level.
				saveProgress();
				Game2.scene.switchTo((short) 13);
			} else if (choice == 1) {
				saveProgress();
				advanceLevel();
			}
		} else if (scoreBar.isVisible()) {	// win
			scoreBar.handleInput(input);
			if (scoreBar.getChoice() == 0) {
				Game2.scene.switchTo((short) 12);
			}
		} else {
			handleInput(); // 레벨 입력
			// The idle handling runs only when backdrop.takeDone returns 0.
			if (backdrop.takeDone() == 0) {
				onIdle();
			}
		}
		// Runs on every non-transition tick, even while a dialog is showing.
		scrollCamera();	// 보드레벨 스크롤
	}

}
