/*
 * A mode-selection screen made of a choice list plus a ShopScreen menu layer, loaded across three
 * phases. The menu's labels are built only in phaseThree. Each tick feeds input to the choice list
 * and then to the menu. Choice value 0 leads to scene 10 in alt mode or scene 12 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ModeScreen extends BaseScene {
    private ShopScreen menu;
    private boolean altMode = false;

    public ModeScreen(int mode) {
        // Only modes 9 and 11 turn alt mode on. Any other value leaves it off.
        switch (mode) {
            case 9:
            case 11:
                altMode = true;
                break;
            case 12:
                altMode = false;
        }
        progress.startProgress(4);
    }

    protected void paint(Graphics graphics) {
    }

    protected void phaseOne() {
        super.phaseOne();
        createChoice(6, 3, 0);
        if (altMode) {
            addRegionRight(6162, 9217, new int[]{21, 19, 20});
        } else {
            addRegion(6162, 9217, new int[]{6, 4, 5});
        }
        addLayer(choiceList);
        progress.advance();
        menu = new ShopScreen(2);
        menu.onShow();
        addLayer(menu);
        progress.advance();
    }

    protected void phaseTwo() {
        progress.advance();
    }

    protected void phaseThree() {
        menu.buildLabels();
        progress.advance();
    }

    public void tick() {
        super.tick();
        if(transitioning) {
            return;
        }

        if (altMode) {
            handleChoice(0, 13);
        } else {
            handleChoice(0, 12);
        }
        menu.onKey(input);
    }

    protected void onSelect() {
        switch (currentValue) {
            case 0:
                if (altMode) {
                    // In alt mode, choice 0 moves the shared level index forward before scene 10
                    // loads. Other values do nothing.
                    GameTables.levelIndex++;
                    Game2.scene.switchTo((short) 10);
                } else {
                    System.out.println("left activate");
                    Game2.scene.switchTo((short) 12);
                }
                break;
            default:
        }
    }
}
