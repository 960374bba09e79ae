/*
 * Runs a shop for three upgrades whose levels 0 to 3 live in Config.upgradeA, B and C. onShow
 * builds badge, box and tier sprites plus three gates and two dialogs from layout data read off
 * one sprite, and buildLabels must follow because it uses those dialogs and bounds. Keys 14 and 17
 * move the selected row, skipping fully upgraded rows. Pressing key 18 opens the row's gate and
 * releasing it finishes the gate. update then sees the finished gate and shows a confirmation, and
 * accepting it buys the upgrade if gold covers GameTables.intervals at the current level. Each
 * purchase redraws the gold, badges and tier sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShopScreen extends Scene {

    /**
     * Each layout row holds five ints, with x and y at offsets 0 and 1, so row i starts at i *
     * rowSize.
     */
    private final int rowSize = 5;
    private TextBox infoText;
    private Gate itemList;
    private int[] itemSlots;

    /**
     * Three rows of five ints; loadLayout copies the first four of each row into the three
     * costTier arrays.
     */
    private int[] itemCosts;
    private int[] costTier0;
    private int[] costTier1;
    private int[] costTier2;
    private int[] iconSlots;
    private int[] iconBounds;
    private int[] textBounds;
    private int[] tierSlots;

    /**
     * Badge j of item k (both 0 to 2) is sprite firstTierRow + 3 * k + j.
     */
    private int firstTierRow;
    private int firstBoxRow;
    /**
     * Sprite index of the single tier indicator, whose frame updateTier sets from the summed
     * upgrade levels.
     */
    private int tierBox;
    private int selectedRow;
    /**
     * Cost of the selected row's next level, set by refreshList and compared with Config.gold
     * before buying.
     */
    private int selectedCost;
    private TogglePanel confirmDialog;
    private TextPanel errorDialog;
    /**
     * False while the selected row is at level 3; key 18 then neither opens nor finishes its gate.
     */
    private boolean canBuy;
    private boolean hasSelection;
    /**
     * Written by countAffordable: the lowest index among rows still below level 3.
     */
    private int lastAvailable;

    public ShopScreen(int scaleFactor) {
        setCapacity(20);
        setLayer(scaleFactor);

        // initialize arrays
        initArrays();
    }

    private void initArrays() {
        itemSlots = new int[3 * 3 * rowSize];
        itemCosts = new int[3 * rowSize];
        costTier0 = new int[rowSize - 1];
        costTier1 = new int[rowSize - 1];
        costTier2 = new int[rowSize - 1];
        iconSlots = new int[3 * rowSize];
        iconBounds = new int[rowSize];
        textBounds = new int[rowSize];
        tierSlots = new int[3 * rowSize];
        selectedRow = 0;
        selectedCost = 0;
        hasSelection = false;
    }

    public void onShow() {
        addSprite(6180, 6160, 10, 120, 160);
        addSprite(6163, 6144, 0, 120, 160);

        // load layout data
        loadLayout(spriteCount - 1);

        // one badge per upgrade level of each item
        firstTierRow = spriteCount;
        // Nine badges take their positions from rows 0 to 8 of itemSlots; badge 4, for example,
        // uses itemSlots[20] and itemSlots[21].
        for (int i = 0; i < 9; i++) {
            addSprite(6163, 6144, 1, itemSlots[i * rowSize],
                    itemSlots[i * rowSize + 1]);
        }

        // Recorded before adding, so the three row boxes are sprites firstBoxRow to firstBoxRow +
        // 2.
        firstBoxRow = spriteCount;
        for (int i = 0; i < 3; i++) {
            addSprite(6163, 6144, 5, tierSlots[i * rowSize],
                    tierSlots[i * rowSize + 1]);
        }

        tierBox = spriteCount;
        // Centred in iconBounds: with bounds 10, 20, 40, 30 the sprite goes to (10 + 20, 20 + 15)
        // = (30, 35).
        addSprite(6181, 6161, 0, iconBounds[0] + iconBounds[2] / 2, iconBounds[1] + iconBounds[3] / 2);
        // Sets a frame only when the summed levels exceed 3; otherwise the frame 0 given here
        // stays.
        updateTier();

        // create gate
        itemList = new Gate(3, getLayer() + 1, 0);
        int[] frames = {
            3, 1, 2
        };
        int[] bounds = {
            0, 0, 0, 0
        };
        // Each gate takes the first four ints of its five-int row in iconSlots: offsets 0 to 3, 5
        // to 8 and 10 to 13. The same bounds array is refilled between the calls.
        bounds[0] = iconSlots[0];
        bounds[1] = iconSlots[1];
        bounds[2] = iconSlots[2];
        bounds[3] = iconSlots[3];
        itemList.addGate(6163, 6144, frames, bounds, 0, 0);
        bounds[0] = iconSlots[5];
        bounds[1] = iconSlots[6];
        bounds[2] = iconSlots[7];
        bounds[3] = iconSlots[8];
        itemList.addGate(6163, 6144, frames, bounds, 0, 0);
        bounds[0] = iconSlots[10];
        bounds[1] = iconSlots[11];
        bounds[2] = iconSlots[12];
        bounds[3] = iconSlots[13];
        itemList.addGate(6163, 6144, frames, bounds, 0, 0);

        // create dialog
        confirmDialog = new TogglePanel(getLayer() + 4);
        confirmDialog.setVisible(false);
        confirmDialog.initToggles();

        // create error dialog
        errorDialog = new TextPanel(getLayer() + 5);
        errorDialog.setVisible(false);
        errorDialog.buildLayout();

        // Must come after firstTierRow is set, since badge sprite indexes are computed from it.
        refreshBadges();
    }

    private void loadLayout(int layoutIndex) {
        // load layout data
        readData(layoutIndex, itemSlots, 0);
        readData(layoutIndex, iconSlots, 1);
        readData(layoutIndex, tierSlots, 2);
        readData(layoutIndex, textBounds, 3);
        readData(layoutIndex, iconBounds, 4);
        readData(layoutIndex, itemCosts, 5);

        // initial costs
        for (int i = 0; i < rowSize - 1; i++) {
            // Takes the first four entries of each row; costTier1, for example, gets itemCosts[5]
            // to itemCosts[8].
            costTier0[i] = itemCosts[i];
            costTier1[i] = itemCosts[rowSize + i];
            costTier2[i] = itemCosts[rowSize * 2 + i];
        }
    }

    public void buildLabels() {
        confirmDialog.initLabel();
        // Relies on confirmDialog and errorDialog from onShow, so onShow must run first.
        errorDialog.setText(ResourceManager.getInstance().texts.getString(52));

        // create shop info text
        infoText = new TextBox();
        infoText.setLineCount(2);
        infoText.setLayer(getLayer() + 2);
        infoText.setLineStyle(0, 1);
        infoText.addText(" " + Config.gold, textBounds[0], textBounds[1],
                textBounds[2], textBounds[3]);// top
        infoText.setLineStyle(1, 1);
        infoText.addText("0", textBounds[0], textBounds[1],
                textBounds[2], textBounds[3]);// bottom

        // redraw
        refreshList();

        // With no row left to upgrade, all three boxes drop to frame 0. With one or two rows left,
        // the selection jumps to the lowest open row; for example, with A at 3, B at 1 and C at 0
        // it jumps to row 1.
        if (countAffordable() == 0) {
            for (int i = firstBoxRow; i < firstBoxRow + 3; i++) {
                setFrame(i, 0);
            }
        } else if (countAffordable() < 3) {
            selectedRow = lastAvailable;
            refreshList();
        }
    }

    public void draw(Graphics g) {
        super.draw(g);

        itemList.draw(g);
        infoText.draw(g);
        confirmDialog.paint(g);
        errorDialog.draw(g);
    }

    /**
     * For the selected row it looks up the cost at the current level, shows box frame 5, then
     * either opens the gate and prints the cost at the gate's rect 3 or, at level 3, locks the
     * gate and blanks the text. All other rows get a locked gate and box frame 0. Because level 3
     * is looked up before canBuy is cleared, GameTables.intervals needs at least four entries; for
     * example, upgradeB at 1 gives a cost of intervals[1].
     */
    private void refreshList() {
        for (int i = 0; i < 3; i++) {
            if (i == selectedRow) {
                canBuy = true;
                switch (selectedRow) {
                    case 0:
                        selectedCost = GameTables.intervals[Config.upgradeA];
                        if (Config.upgradeA == 3) {
                            canBuy = false;
                        }
                        break;
                    case 1:
                        selectedCost = GameTables.intervals[Config.upgradeB];
                        if (Config.upgradeB == 3) {
                            canBuy = false;
                        }
                        break;
                    case 2:
                        selectedCost = GameTables.intervals[Config.upgradeC];
                        if (Config.upgradeC == 3) {
                            canBuy = false;
                        }
                        break;
                }
                setFrame(firstBoxRow + i, 5);

                if (canBuy) {
                    itemList.openGate(i);
                    int[] bounds = itemList.getRect(i, 3);
                    infoText.placeText(1, "" + selectedCost, bounds[0], bounds[1],
                            bounds[2]);
                } else {
                    itemList.lockGate(i);
                    int[] bounds = itemList.getRect(i, 3);
                    infoText.placeText(1, "", bounds[0], bounds[1],
                            bounds[2]);
                }
            } else {
                itemList.lockGate(i);
                setFrame(firstBoxRow + i, 0);
            }
        }
    }

    /**
     * A badge shows frame 1 when its index is below the item's level and frame 4 otherwise. For
     * example, upgradeB at 2 puts frame 1 on firstTierRow + 3 and + 4, and frame 4 on + 5.
     */
    private void refreshBadges() {
        for (int i = 0; i < 3; i++) {
            if (i <= Config.upgradeA - 1) {
                setFrame(firstTierRow + i,
                        1);
            } else {
                setFrame(firstTierRow + i,
                        4);
            }
            if (i <= Config.upgradeB - 1) {
                setFrame(firstTierRow + 3 + i,
                        1);
            } else {
                setFrame(firstTierRow + 3 + i, 4);
            }
            if (i <= Config.upgradeC - 1) {
                setFrame(firstTierRow + 6 + i,
                        1);
            } else {
                setFrame(firstTierRow + 6 + i,
                        4);
            }
        }
    }

    /**
     * Charges the cost of the current level and only then raises the level. An item already at 3
     * is not charged, but the gold text, storeEntry, badges and tier are still refreshed. The gold
     * check is done by the caller, updateFlow.
     */
    private void buyItem(int item) {
        switch (item) {
            case 0:
                if (Config.upgradeA < 3) {
                    Config.gold -= GameTables.intervals[Config.upgradeA];
                    Config.upgradeA++;
                }
                break;
            case 1:
                if (Config.upgradeB < 3) {
                    Config.gold -= GameTables.intervals[Config.upgradeB];
                    Config.upgradeB++;
                }
                break;
            case 2:
                if (Config.upgradeC < 3) {
                    Config.gold -= GameTables.intervals[Config.upgradeC];
                    Config.upgradeC++;
                }
                break;
        }
        // show the remaining gold
        infoText.setText(0, " " + Config.gold, textBounds[0],
                textBounds[1], textBounds[2],
                textBounds[3]);

        Game2.loader.storeEntry(0);

        refreshBadges();

        updateTier();
    }

    /**
     * The sum ranges from 0 to 9: 8 or 9 gives frame 3, 6 or 7 frame 2, and 4 or 5 frame 1. At 3
     * or less the frame is left as it is.
     */
    private void updateTier() {
        int tierLevel = Config.upgradeA + Config.upgradeB
                + Config.upgradeC;

        if (tierLevel > 7) {
            setFrame(tierBox, 3);
        } else if (tierLevel > 5) {
            setFrame(tierBox, 2);
        } else if (tierLevel > 3) {
            setFrame(tierBox, 1);
        }
    }

    private void checkDone() {
        // Any takeDone result other than -1 opens the purchase confirmation.
        if (itemList.takeDone() != -1) {
            confirmDialog.setVisible(true);
        }
    }

    // counts items that can still be upgraded; remembers the first of them
    private int countAffordable() {
        // Rows are checked C, B, A, so lastAvailable ends as the lowest open index. For example,
        // with A maxed and B and C open this returns 2 with lastAvailable 1.
        int totalAffordable = 0;

        if (Config.upgradeC < 3) {
            lastAvailable = 2;
            totalAffordable++;
        }

        if (Config.upgradeB < 3) {
            lastAvailable = 1;
            totalAffordable++;
        }

        if (Config.upgradeA < 3) {
            lastAvailable = 0;
            totalAffordable++;
        }

        return totalAffordable;
    }

    /**
     * With two rows open it steps once more when it lands on a maxed row; from row 0 with B maxed
     * it moves 0 to 1 to 2. With no row open the selection stays, but the list is still redrawn.
     */
    private void moveNext() {
        if (countAffordable() == 3) {
            nextRow();
        } else if (countAffordable() == 2) {
            nextRow();
            if (isMaxed(selectedRow))
            {
                nextRow();
            }
        } else if (countAffordable() == 1) {
            selectedRow = lastAvailable;
        }
        refreshList();
    }

    /**
     * Mirrors moveNext: from row 2 with B maxed it moves 2 to 1 to 0.
     */
    private void movePrev() {
        if (countAffordable() == 3) {
            prevRow();
        } else if (countAffordable() == 2) {
            prevRow();
            if (isMaxed(selectedRow))
            {
                prevRow();
            }
        } else if (countAffordable() == 1) {
            selectedRow = lastAvailable;
        }
        refreshList();
    }

    private void nextRow() {
        selectedRow++;
        if (selectedRow >= 3) {
            selectedRow = 0;
        }
    }

    private void prevRow() {
        selectedRow--;
        if (selectedRow < 0) {
            selectedRow = 2;
        }
    }

    // true when the item is already fully upgraded
    private boolean isMaxed(int tier) {
        // Returns false only for rows 0 to 2 whose level is below 3; any other index returns true.
        boolean canAfford = true;
        switch (tier) {
            case 0:
                if (Config.upgradeA < 3) {
                    canAfford = false;
                }
                break;
            case 1:
                if (Config.upgradeB < 3) {
                    canAfford = false;
                }
                break;
            case 2:
                if (Config.upgradeC < 3) {
                    canAfford = false;
                }
                break;
        }

        return canAfford;
    }

    public void onKey(InputEvent e) {
        // pass events to dialog if visible
        if (confirmDialog.isVisible()) {
            confirmDialog.handleInput(e);
            // pass events to dialog if visible
        } else if (errorDialog.isVisible()) {
            errorDialog.handleInput(e);
            // move cursor
        } else {
            // Releasing key 18 finishes the gate opened on press; checkDone then sees the finished
            // gate through takeDone.
            if (e.isPressed(14)) {
                movePrev();
            } else if (e.isPressed(17)) {
                moveNext();
            } else if (e.isPressed(18) && canBuy) {
                itemList.openGate(selectedRow);
            }

            //release fire key
            if (e.isReleased(18) && canBuy) {
                itemList.finishGate(selectedRow);
            }
        }
    }

    public void update() {
        super.update();

        itemList.update();
        infoText.update();
        confirmDialog.update();
        errorDialog.update();

        // check action
        updateFlow();
    }

    private void updateFlow() {
        // confirmation of purchase
        if (confirmDialog.isVisible()) {
            // Choice 0 hides the dialog and buys if gold covers selectedCost, then refreshList
            // recomputes the cost for the new level and locks the row once it reaches 3. Choice 1
            // only cancels.
            switch (confirmDialog.getChoice()) {
                case 0:
                    confirmDialog.setVisible(false);

                    // An exact amount is enough: with 50 gold and a cost of 50 the purchase goes
                    // through, leaving 0.
                    if (Config.gold >= selectedCost) {
                        buyItem(selectedRow);
                        refreshList();
                    } else {
                        // show error dialog
                        confirmDialog.setVisible(false);
                        errorDialog.setVisible(true);
                    }
                    break;
                case 1:
                    confirmDialog.setVisible(false);
                    break;
            }
        } else if (errorDialog.isVisible()) {
            switch (errorDialog.getChoice()) {
                case 0:
                    errorDialog.setVisible(false);
                    break;
            }
        } else {
            // Only when neither dialog is visible can a finished gate open the confirmation.
            checkDone();
        }
    }
}
