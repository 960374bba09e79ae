/*
 * Drives the game from menu actions. Action 0 places the menu at 40,200 and fetches input. Actions
 * 1, 2 and 5 pause, show and hide the current scene. Action 3 releases playback and destroys the
 * game. Every action is then also passed to the base class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MainMenu2 extends Palette {
    private InputEvent input;
    private boolean exiting;
    private boolean active;

    public MainMenu2(MIDlet dlet) {
        super(dlet);

    }

    public void onMenuAction(int action) {
        if (action == 0) {
            setMenuX(40);
            setMenuY(200);
            exiting = false;
            active = true;
            input = InputEvent.getInstance();
        } else if (action == 1) {
            Game2.scene.pauseContent();
        } else if (action == 2) {
            Game2.started = true;
            Game2.scene.onShow();
        } else if (action == 5) {
            Game2.scene.onHide();
        } else if (action == 4) {
        } else if (action == 3) {
            exiting = true;
            PlaybackController.getInstance().release();
            Game2.destroy();
        }
        
        super.onMenuAction(action);
    }

    public void onShow() {
        // Once exiting is set, showing and painting return at once, so the destroyed game is never
        // updated or rendered again.
        if (exiting) {
            return;
        }
        active = true;
        refresh();
        Game2.getInstance().update();
    }

    public void paintMenu(Graphics graphics) {
        if (exiting) {
            return;
        }
        active = true;
        Game2.getInstance().render(graphics);
    }
}
