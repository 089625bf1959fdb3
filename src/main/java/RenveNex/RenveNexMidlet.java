/*
 * Entry point: the first startApp builds the game canvas, shows it and starts the game, while exit
 * and openUrl let the canvas end the app or hand a link to the platform.
 */
package RenveNex;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and starts the game.
 */
public final class RenveNexMidlet extends MIDlet {

    GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after each resume, so the canvas is built only once.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.startGame();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
