/*
 * An about screen loaded in stages. phaseOne adds a layer of background sprites and a choice list.
 * phaseThree places a scrollable text box inside the last sprite's rectangle and fills it with
 * joined strings and a fixed version text. Each tick then handles the choice list first and text
 * scrolling second.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AboutScreen extends BaseScene {
    private Scene layer;

    public AboutScreen() {
        progress.startProgress(3);
    }

    protected void paint(Graphics graphics) {
    }

    protected void phaseOne() {
        super.phaseOne();
        layer = new Scene();
        layer.setCapacity(5);
        layer.setLayer(2);
        layer.setActive(false);
        // All five sprites share one position. The last one added is the frame whose bounds
        // phaseThree uses for the text box.
        layer.addSprite(6173, 6153, 0, 120, 160);
        layer.addSprite(6174, 6154, 0, 120, 160);
        layer.addSprite(6171, 6151, 0, 120, 160);
        layer.addSprite(6172, 6152, 0, 120, 160);
        layer.addSprite(6180, 6160, 3, 120, 160);
        addLayer(layer);
        createChoice(1, 3, 0);
        addRegion(6162, 9217, new int[]{6, 4, 5});
        addLayer(choiceList);
    }

    protected void phaseTwo() {
        progress.advance();
    }

    protected void phaseThree() {
        textBox = new TextBox();
        textBox.setStyle(1);
        textBox.setLineCount(25);
        textBox.setVisible(true);
        textBox.setOrigin(0, 0);
        // Reads the rectangle of the sprite added last in phaseOne, so phaseOne must already have
        // run. The four values become the layout bounds.
        int[] bounds = layer.getRect(layer.getCount() - 1, 0);
        textBox.layout(strings.getString(25), bounds[0], bounds[1], bounds[2], bounds[3]);
        textBox.setFrame(6180, 6160);
        textBox.setTextStyle(12);
        textBox.setAlignment(1);
        textBox.setText(new StringBuffer(String.valueOf(strings.getString(32))).append("\n").append(strings.getString(33)).append("0.1.68").append("\n\n").append(strings.getString(49)).toString());
        textBox.setScrollable(true);
        addLayer(textBox);
        progress.advance();
    }

    public void tick() {
        super.tick();
        // While a transition runs, neither choice nor key input is handled.
        if(transitioning) {
            return;
        }

        handleChoice(0, 12);
        handleInput();
    }

    public void handleInput() {
        // Only one key is acted on per tick, checked in this order. Key 18 hides the text and
        // returns to scene 1, the same target as choice value 0.
        if(input.isPressed(17)) {
            textBox.scrollForward();
        } else if(input.isPressed(14)) {
            textBox.scrollBack();
        } else if(input.isPressed(18)) {
            textBox.setVisible(false);
            Game2.scene.switchTo((short) 1);
        }

    }

    protected void onSelect() {
        switch(currentValue) {
            case 0:
                Game2.scene.switchTo((short) 1);
                break;
            default:
        }

    }
}
