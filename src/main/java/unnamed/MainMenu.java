/*
 * Builds a five-row main menu in staged steps and then drives it each tick. phaseOne and
 * phaseThree count down stepACount and stepCCount and act only at set counts, and phaseOne must
 * build textBoxForm before phaseThree reads its bounds for the popup. Row actions go to Selector,
 * which switches scene; the last row's -1 action instead leaves lastAction at 4, and tick then
 * hands input to a TogglePanel until a choice is made.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MainMenu extends Selector {
    private Scene textBoxForm;
    private int[] textBoxX, textBoxY, textBoxBounds
;

    String[] labels = {
            strings.getString(29),
            strings.getString(26),
            strings.getString(25),
            strings.getString(24),
            strings.getString(27) };

    /**
     * Action per row, matching labels; -1 makes Selector switch no scene.
     */
    short[] actions = { 12, 3, 4, 6, -1 };

    private TogglePanel cursorForm;
    private InputEvent input;

    public MainMenu(int lastScene) {
        super();
        input = InputEvent.getInstance();
        // Puts the cursor on the row whose action matches the scene just left, so returning from
        // scene 4 selects row 2; scene 2 also maps to row 3.
        switch (lastScene) {
            case 2:
                setRow(3);
                break;
            case 3:
                setRow(1);
                break;
            case 4:
                setRow(2);
                break;
            case 6:
                setRow(3);
                break;
            case 12:
                setRow(0);
                break;
            default:
                setRow(0);
                break;
        }

        // Three progress steps, advanced by phaseOne, phaseTwo and phaseThree.
        progress.startProgress(3);
    }

    protected void paint(Graphics g) {

    }

    protected void phaseOne() {

        // From 0 the counter is set to 3 and each later call lowers it: 3 only decrements, 2
        // builds the layers and 1 fills the rows, so the layers exist before the row data.
        switch (stepACount) {
            case 0:
                stepACount = 3;
                break;
            case 1:

                initRows(5);
                setValues(actions);
                setTexts(labels);

                stepACount--;

                progress.advance();
                break;
            case 2:

                layout = new Scene();
                layout.setLayer(0);
                layout.setCapacity(5);

                layout.addSprite(3073, 3072, 0, 120, 160);
                layout.addSprite(3073, 3072, 0, 120, 160);
                layout.addSprite(3073, 3072, 0, 120, 160);
                layout.addSprite(3073, 3072, 0, 120, 160);

                layout.addSprite(6170, 6150, 0, 120, 0);

                layout.setLayer(20);

                addLayer(layout);

                textBoxForm = new Scene();
                textBoxForm.setCapacity(3);
                textBoxForm.setLayer(21);

                textBoxForm.addSprite(4099, 4097, 5, 120, 160);
                // The first sprite's rectangle supplies the popup bounds used in phaseThree.
                textBoxBounds = textBoxForm.getRect(0, 0);
                textBoxX = textBoxForm.getRect(0, 1);
                textBoxY = textBoxForm.getRect(0, 2);

                System.out.println("textBox : " + textBoxBounds[0] + " , "
                        + textBoxBounds[1] + " , " + textBoxBounds[2] + " , "
                        + textBoxBounds[3]);

                textBoxForm.addSprite(4099, 4097, 0,
                        120, 160);
                textBoxForm.addSprite(4099, 4097, 2,
                        120, 160);
                addLayer(textBoxForm);

                cursorForm = new TogglePanel(22);
                cursorForm.setReady(false);
                cursorForm.initToggles();
                addLayer(cursorForm);
                stepACount--;
                break;
            default:
                stepACount--;
        }
    }

    protected void phaseTwo() {

        progress.advance();
    }

    protected void phaseThree() {
        // Counts down from 3 like phaseOne; only the call at 1 builds the popup, showing the
        // current row's text inside textBoxBounds.
        switch (stepCCount) {
            case 0:
                stepCCount = 3;

                break;
            case 1:

                popup = new TextBox();
                popup.setStyle(1);
                popup.setLayer(21);
                popup.setVisible(true);
                popup.addText(getText(),
                        textBoxBounds
                        [0],
                        textBoxBounds
                        [1],
                        textBoxBounds
                        [2],
                        textBoxBounds
                        [3]);
                popup.setLineStyle(0, 1);

                addLayer(popup);

                cursorForm.initLabel();

                stepCCount--;

                progress.advance();
                break;

            default:
                stepCCount--;
        }
    }

    public void refreshText() {
        popup.setText(0, getText());
    }

    public void tick() {

        super.tick();
        // lastAction 4 comes from selecting the last row; while it holds, input goes to cursorForm
        // instead of the list.
        if (!transitioning) {
            switch (lastAction) {
                case 4:
                    if (!cursorForm.isReady())
                        cursorForm.setReady(true);
                    cursorForm.process(input);
                    checkCursor();
                    break;
                default:
                    refreshText();

                    handleInput();
                    break;
            }
        }

        if (transitioning)
            return;
    }

    private void checkCursor() {
        if (cursorForm.isReady()) {
            // Choice 0 calls Game2.canvas.stop(3), choice 1 resets lastAction to return to the
            // list, and other values keep waiting.
            switch (cursorForm.getChoice()) {
                case 0:
                    cursorForm.setReady(false);
                    Game2.canvas.stop(3);
                    break;
                case 1:
                    cursorForm.setReady(false);
                    lastAction = -1;
                    break;
                default:
                    break;
            }

        }
    }

    protected void handleInput() {

        // Input codes 15 and 16 move to the previous and next row with wrap-around, and 18
        // selects.
        if (input.isPressed(15))
            movePrevious();
        else if (input.isPressed(16))
            moveNext();
        else if (input.isPressed(18))
            select();

    }

}
