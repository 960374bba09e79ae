/*
 * Runs the base scene for a playable level. The constructor reads the current level from
 * GameTables and fixes the screen margins; phaseOne builds and registers the layers; phaseThree
 * fills labels and may show an intro message; tick keeps layers scrolled and checks the end
 * conditions each frame. scrollCamera and handleInput move the player and the view, while onWin
 * and onLose are empty here. trapLayer, levelWidth and levelHeight are never assigned in this
 * class: the sizes are read in phaseOne, and trapLayer in tick, showAll and hideAll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameLevel extends Scene2 {

	protected final int maxHits = 2;

	// Layers
	protected HealthPanel hudLayer;
	protected Player player;
	protected PickupLayer extraLayer;
	protected CountdownLayer extraLayer2;
	protected ScrollLayer scrollLayer;
	protected ItemRow wallLayer;
	protected TimedLevel trapLayer;

	// World-space coordinates of top-left corner of the screen
	protected int scrollX;
	protected int scrollY;

	// Width of level
	protected int levelWidth;
	// Height of level
	protected int levelHeight;

	// Screen-space distances that determine when the level will scroll if the player crosses them
	protected int playerThresholds[];
	// Screen-space margins between player and screen edge
	protected int playerMargins[];

	// Background draws all scrolling backgrounds
	protected ScrollingBackground background;

	// Indices used to determine which specific level is being played
	protected int worldIndex, levelIndex;

	// Tile index used by HUD
	protected int tileset;

	protected VertexBuffer timer2;

	protected MenuScene pauseMenu;

	protected Gate backdrop;

	protected boolean finished;

	protected ResultPanel healthBar;
	protected ChoicePanel scoreBar;
	protected MessageBox messageBox;

	protected int attempts = 0;
	protected int retries = 0; 
	/**
	 * Sum of frameDelta over frames where neither the pause menu nor the message box is visible.
	 */
	protected int elapsedTime = 0;

	protected InputEvent input;

	public GameLevel()
	{
		super();

		// The level index is read once, at construction.
		levelIndex = GameTables.levelIndex;
		worldIndex = worldOf(levelIndex);
		// The HUD tileset comes from column 0 of the level's unitStats row.
		tileset = GameTables.unitStats[levelIndex][0];
		finished = false;

		input = InputEvent.getInstance();

		playerMargins = new int[2];

		// Hard stops: the player is kept 12 px from the left and right level edges and 16 px from
		// the top.
		playerMargins[0] = 12;
		playerMargins[1] = 16;

		playerThresholds = new int[4];

		// Scroll triggers measured from the screen's top-left: left edge at 72, top at 96, right
		// at 72 + 96 = 168 and bottom at 96 + 128 = 224.
		playerThresholds[0] = 72;
		playerThresholds[1] = 96;
		playerThresholds[2] = 96;
		playerThresholds[3] = 128;

		timer2 = new VertexBuffer();
	}
	
	protected void saveProgress()
	{
		Config.lastLevel = levelIndex;
		// The best score only ever rises; entry 1 is stored before entry 0.
		if(healthBar.getPassCount() > Config.bestScores[levelIndex]) Config.bestScores[levelIndex] = healthBar.getPassCount();
		Game2.loader.storeEntry(1);
		Game2.loader.storeEntry(0);
	}

	/**
	 * Levels 0–3 map to world 0, 4–10 to world 1, 11–18 to world 2, and any other index, negatives
	 * included, to world 3; level 7 gives 1.
	 */
	protected int worldOf(int levelIndex)
	{
		int worldIndex;

		if(levelIndex >= 0 & levelIndex < 4)
			worldIndex = 0;
		else if(levelIndex >= 4 & levelIndex < 11)
			worldIndex = 1;
		else if(levelIndex >= 11 & levelIndex < 19)
			worldIndex = 2;
		else
			worldIndex = 3;

		return worldIndex;
	}

	protected void paint(Graphics g)
	{
		background.render(g);
	}

	protected void phaseOne()
	{
		background = new ScrollingBackground(worldIndex, levelHeight);
		// Each world uses its own pair of item ids, shared by the wall row and the scrolling
		// layer.
		wallLayer = new ItemRow(background.getWrapWidth(), levelHeight, 51);
		scrollLayer = new ScrollLayer(6, 51);

		switch(worldIndex)
		{
		case 0:
			wallLayer.layoutItems(7196, 7180, 0);
			scrollLayer.setParams(7196, 7180, 1);
			break;
		case 1:
			wallLayer.layoutItems(7197, 7181, 0);
			scrollLayer.setParams(7197, 7181, 1);	
			break;
		case 2:
			wallLayer.layoutItems(7198, 7182, 0);
			scrollLayer.setParams(7198, 7182, 1);			
			break;
		case 3:
			wallLayer.layoutItems(7199, 7183, 0);
			scrollLayer.setParams(7199, 7183, 1);
			break;
		}

		addLayer(wallLayer);
		addLayer(scrollLayer);

		hudLayer = new HealthPanel(61, tileset);
		addLayer(hudLayer);

		player = new Player(60);
		// The player starts horizontally centred in the level at the top scroll threshold.
		player.setPosition(levelWidth / 2, playerThresholds[1]);
		player.setHud(hudLayer);
		addLayer(player);

		pauseMenu = new MenuScene(70);
		pauseMenu.buildLayout();
		pauseMenu.setActive(false);

		addLayer(pauseMenu);
		
		backdrop = new Gate(1, 70, 0);
		// The backdrop gate covers 240 by 320 at the origin, the same screen size scrollCamera
		// clamps against.
		int displayRect[] = new int[4];
		displayRect[2] = 240;
		displayRect[3] = 320;

		int map[] = {3,1,2};

		backdrop.addGate(6179, 6159, map, displayRect, 2, 2);
		backdrop.setActive(true);
		
		addLayer(backdrop);

		healthBar = new ResultPanel(71, levelIndex);
		
		// Levels 3, 10 and 18 are the last indexes of worlds 0–2 in worldOf; these and 26 get the
		// other result layout.
		if(levelIndex == 3 || levelIndex == 10 || levelIndex == 18 || levelIndex == 26)
			healthBar.layoutRows(true);
		else
			healthBar.layoutRows(false);
		
		healthBar.setActive(false);
		addLayer(healthBar);

		scoreBar = new ChoicePanel(71);
		scoreBar.buildBackground();
		scoreBar.setActive(false);
		addLayer(scoreBar);

		// The message box is added as a layer only by phaseThree, when an intro is shown.
		messageBox = new MessageBox(71);
		messageBox.setActive(false);
	}

	protected void phaseTwo()
	{
		
	}

	protected void phaseThree()
	{
		pauseMenu.buildLabels();
		healthBar.buildLabels();
		scoreBar.buildLabels();
		messageBox.reset();
		
		// Show an introductory message the first time certain levels are played
		if(Config.bestScores[levelIndex] == 0)
		{
			// The intro shows only while the level's best score is still 0; showAll pauses play,
			// and the pause menu stays hidden under the message.
			switch(levelIndex)
			{
			case 0:
				messageBox.setMessage(6165, 6146);
				messageBox.setActive(true);
				addLayer(messageBox);
				showAll();
				pauseMenu.setActive(false);
				break;
			case 3:
				messageBox.setMessage(6166, 6147);
				messageBox.setActive(true);
				addLayer(messageBox);
				showAll();
				pauseMenu.setActive(false);
				break;
			case 7:
				messageBox.setMessage(6167, 6148);
				messageBox.setActive(true);
				addLayer(messageBox);
				showAll();
				pauseMenu.setActive(false);
				break;
			case 19:
				messageBox.setMessage(6168, 6149);
				messageBox.setActive(true);
				addLayer(messageBox);
				showAll();
				pauseMenu.setActive(false);
				break;
			default:
				break;
			}
		}
	}

	public void tick()
	{
		super.tick();
		
		// While the scene is transitioning, only the base tick runs.
		if(transitioning) return;

		if(!pauseMenu.isVisible() && !messageBox.isVisible()) elapsedTime += frameDelta;
		// The scroll layer follows the background's own y rather than scrollY.
		background.setScrollPercent(scrollY);
		player.scrollTo(scrollX, scrollY);
		wallLayer.scrollTo(0, scrollY);

		scrollLayer.scrollTo(0, background.getScrollY());

		trapLayer.scrollTo(scrollX, scrollY);
		
		// A win is checked first, so a frame where the player and the trap layer both finish
		// counts as a win.
		if(player.isFinished())
		{
			onWin();
		}
		else
		{
			if(trapLayer.isFinished())
			{
				onLose();
			}
		}
	}
	
	/**
	 * extraLayer and extraLayer2 are optional and skipped when null; the HUD, menus and panels are
	 * not paused here.
	 */
	public void showAll()
	{
		player.setPaused(true);		
		wallLayer.setPaused(true);
		trapLayer.setPaused(true);
		if(extraLayer != null) extraLayer.setPaused(true);
		if(extraLayer2 != null) extraLayer2.setPaused(true);
	}
	
	public void hideAll()
	{
		player.setPaused(false);
		wallLayer.setPaused(false);
		trapLayer.setPaused(false);
		if(extraLayer != null) extraLayer.setPaused(false);
		if(extraLayer2 != null) extraLayer2.setPaused(false);
	}

	public void onIdle()
	{
		// The guard means repeated pause presses pause the music only once; music is touched only
		// when TutorialScreen.musicOn is set.
		if(!pauseMenu.isVisible())
		{
			pauseMenu.setActive(true);
			
			if(TutorialScreen.musicOn) PlaybackController.getInstance().pause();
		}
	}
	
	public void resumeGame()
	{
		if(pauseMenu.isVisible())
		{
			pauseMenu.setActive(false);
			
			if(TutorialScreen.musicOn) PlaybackController.getInstance().resume();			
		}
	}

	protected void onWin()
	{

	}

	protected void onLose()
	{

	}
	
	protected void advanceLevel()
	{
		// The global index is incremented before scene 10 is switched to, so anything reading
		// GameTables.levelIndex there sees the next level.
		GameTables.levelIndex++;
		Game2.scene.switchTo((short) 10);
	}

	protected void scrollCamera()
	{
		// Each axis works in two steps: scroll when the player crosses a threshold and the view
		// can still move, otherwise clamp the player at the level's edge margin. The background
		// and scroll layer move at half the player's speed.
		if(player.getLeft() - scrollX < playerThresholds[0] 
		                                         && scrollX > 0)
		{
			scrollX -= player.computeSpeed();
			if(scrollX < 0) scrollX = 0;
			background.scrollBackward(player.computeSpeed() / 2);
			scrollLayer.scrollRight(player.computeSpeed() / 2);
			// The player is pinned at the threshold so it holds its screen position while the view
			// moves; with speed 4 and scrollX 10, the view goes to 6.
			player.setX(scrollX + playerThresholds[0] + player.getMarginX());
		}
		else if(scrollX - player.computeSpeed() <= 0 
				&& player.getLeft() - scrollX < playerMargins[0])
		{
			player.setX(playerMargins[0] + player.getMarginX());
		}

		if(player.getRight() - scrollX > playerThresholds[0] + playerThresholds[2] 
		                                                                 && scrollX < levelWidth - 240)
		{
			scrollX += player.computeSpeed();
			// The view never passes levelWidth - 240; a 480-wide level stops at scrollX 240.
			if(scrollX > levelWidth - 240) scrollX = levelWidth - 240;
			background.scrollForward(player.computeSpeed() / 2);
			scrollLayer.scrollLeft(player.computeSpeed() / 2);

			player.setX(scrollX + playerThresholds[0] + playerThresholds[2] - player.getMarginX());
		}
		else if(scrollX + player.computeSpeed() >= levelWidth - 240 
				&& player.getRight() > levelWidth - playerMargins[0])
		{
			player.setX(levelWidth - player.getMarginX() - playerMargins[0]);
		}

		// Vertical scrolling moves only the camera; the backgrounds follow through tick.
		if(player.getTop() - scrollY < playerThresholds[1] 
		                                         && scrollY > 0)
		{
			scrollY -= player.computeSpeed();
			if(scrollY < 0) scrollY = 0;
			player.setY(scrollY + playerThresholds[1] + player.getMarginY());
		}
		else if(scrollY - player.computeSpeed() <= 0 
				&& player.getTop() - scrollY < playerMargins[1])
		{
			player.setY(playerMargins[1] + player.getMarginY());
		}

		if(player.getBottom() - scrollY > playerThresholds[1] + playerThresholds[3] 
		                                                                 && scrollY < levelHeight - 320)
		{
			scrollY += player.computeSpeed();
			// Likewise, scrollY stays at most levelHeight - 320.
			if(scrollY > levelHeight - 320) scrollY = levelHeight - 320;
			player.setY(scrollY + playerThresholds[1] + playerThresholds[3] - player.getMarginY());
		}
		else if(scrollY + player.computeSpeed() >= levelHeight - 320 
				&& player.getTailY() > levelHeight - wallLayer.getExtent())
		{
			player.setY(levelHeight - wallLayer.getExtent() - player.getWidth());
		}
	}

	protected void handleInput()
	{
		if(!player.isPaused())
		{
			// Keys 14, 17, 15 and 16 move up, down, left and right; several can be held together.
			if(input.isHeld(14))
			{
				player.moveUp();
			}

			if(input.isHeld(17))
			{
				player.moveDown();
			}

			if(input.isHeld(15))
			{
				player.moveLeft();
			}

			if(input.isHeld(16))
			{
				player.moveRight();
			}

			// Releasing any direction key calls pulse.
			if(input.isReleased(14)
					|| input.isReleased(17)
					|| input.isReleased(15)
					|| input.isReleased(16))
			{
				player.pulse();
			}
		}
		
		// A press of any key 1–9 takes the empty branch, so key 13 opens the pause menu only on
		// frames where none of them is pressed; key 12 does nothing.
		if(input.isPressed(1)
				|| input.isPressed(2)
				|| input.isPressed(3)
				|| input.isPressed(4)
				|| input.isPressed(5)
				|| input.isPressed(6)
				|| input.isPressed(7)
				|| input.isPressed(8)
				|| input.isPressed(9));
		else if(input.isPressed(13))
		{
			onIdle();
		}
		else if(input.isPressed(12))
		{
		}
	}
}
