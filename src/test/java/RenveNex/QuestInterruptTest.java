/*
 * Covers the game being hidden by another screen. While hidden, it waits on a press-key scene with
 * the countdown frozen. Only a key press resumes play, and that key does not also act as a
 * command.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The platform hides the game during play (another screen takes the display) and shows it again.
 */
public class QuestInterruptTest {

    @Test
    public void hiddenFieldWaitsForAnyKey() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing a Form takes the display away from the canvas.
        display.setCurrent(new Form("call"));
        assertTrue(GameHarness.waitForScene("scenePressKey", 3000));
        display.setCurrent(canvas);
        Thread.sleep(300);
        // Once the canvas is shown again, the timer must not move while the press-key scene is up.
        int timer = canvas.timerMs;
        Thread.sleep(300);
        assertEquals("still waiting", GameHarness.scene("scenePressKey"), GameHarness.sceneState());
        assertEquals(timer, canvas.timerMs);
        GameHarness.press('1');
        assertTrue(QuestSelectTest.waitForField(canvas, 3000));
        Thread.sleep(300);
        assertTrue("play goes on", canvas.timerMs < timer);
        // Key 1 would otherwise start a walk, but the player stays at x 180.
        assertEquals("the key only resumed", 180, canvas.player.x);
    }
}
