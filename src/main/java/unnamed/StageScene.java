/*
 * Runs the stage-select screen. Loading builds six choices, four gate sprites and a GridMenu. Each
 * tick feeds the choices to handleChoice, leaves out the up and down choices at the grid's edges,
 * and passes key 18 to the grid as the select button. A confirmed selection switches scene by
 * level index. onSelect maps the chosen choice to a scene switch or a grid move.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StageScene extends BaseScene {
    private GridMenu stageHelper;

    public StageScene() {
        GameTables.levelIndex = Config.lastLevel;
        // startProgress(5) matches the five advance calls across the three loading phases: three
        // in phaseOne and one each in phaseTwo and phaseThree.
        progress.startProgress(5);
    }

    protected void paint(Graphics graphics) {

    }

    @Override
    protected void phaseOne() {
        super.phaseOne();
        createChoice(6, 4, 0);
        addRegion(6162, 9217, new int[] { 6, 4, 5 });
        addRegionRight(6162, 9217, new int[] { 3, 1, 2 });
        addLayer(choiceList);
        progress.advance();
        // Each gate is centred on this 240 by 320 area at 120,160. Each gate's frame triple lists
        // its locked, open and finished frames.
        int[] screen = { 0, 0, 240, 320 };

        choiceList.addGate(6175, 6155, new int[] { 5, 3, 4 }, screen, 1, 1);
        choiceList.addGate(6175, 6155, new int[] { 8, 6, 7 }, screen, 1, 1);
        choiceList.addGate(6175, 6155, new int[] { 11, 9, 10 }, screen, 1, 1);
        choiceList.addGate(6175, 6155, new int[] { 14, 12, 13 }, screen, 1, 1);

        progress.advance();
        stageHelper = new GridMenu(3);
        stageHelper.enter(120, 160);
        addLayer(stageHelper);

        // At the grid's last row, gate 2 (the down choice) shows frame 15. At the first row, gate
        // 3 (the up choice) shows frame 16.
        if (stageHelper.isAtLastRow()) {
            choiceList.setGate(2, 15);
        }

        if (stageHelper.isAtFirstRow()) {
            choiceList.setGate(3, 16);
        }
        progress.advance();
    }

    @Override
    protected void phaseTwo() {
        progress.advance();
    }

    @Override
    protected void phaseThree() {
        progress.advance();
    }

    public void tick() {
        super.tick();

        if (transitioning) {
            return;
        }

        handleChoice(0, 12);

        handleChoice(1, 13);

        // The down and up choices are skipped while the grid is already at that edge.
        if (!stageHelper.isAtLastRow()) {
            handleChoice(2, 17);
        }

        if (!stageHelper.isAtFirstRow()) {
            handleChoice(3, 14);
        }

        // Left
        handleChoice(4, 15);

        // Right
        handleChoice(5, 16);

        checkInput();

        if (stageHelper.consumeSelection()) {
            System.out.println("stage select : " + GameTables.levelIndex);
            // Levels 3, 10, 18 and 26 go to scene 11, and every other level goes to scene 9.
            if (GameTables.levelIndex == 3 || GameTables.levelIndex == 10 || GameTables.levelIndex == 18
                    || GameTables.levelIndex == 26) {
                Game2.scene.switchTo((short) 11);
            } else {
                Game2.scene.switchTo((short) 9);
            }
        }
    }

    protected void onSelect() {
        switch (currentValue) {
            case(0): {
                Game2.scene.switchTo((short) 1);
                break;
            }
            case(1): {
                Game2.scene.switchTo((short) 13);
                break;
            }
            case(2): {
                // Moving down leaves the first row, so the up gate returns to its locked frame
                // before the down gate may be set to 15. Case 3 mirrors this for moving up.
                stageHelper.moveDown();
                choiceList.closeGate(3);
                if (stageHelper.isAtLastRow()) {
                    choiceList.setGate(currentValue, 15);
                }
                break;
            }
            case(3): {
                stageHelper.moveUp();
                choiceList.closeGate(2);
                if (stageHelper.isAtFirstRow()) {
                    choiceList.setGate(currentValue, 16);
                }
                break;
            }
            case(4): {
                stageHelper.moveLeft();
                break;
            }
            case(5): {
                stageHelper.moveRight();
                break;
            }
        }

    }

    /**
     * Pressing key 18 begins a selection on the grid, and releasing it ends the selection.
     */
    private void checkInput() {
        if (input.isPressed(18)) {
            stageHelper.beginSelect();
        }
        if (input.isReleased(18)) {
            stageHelper.endSelect();
        }
    }
}
