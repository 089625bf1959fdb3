/*
 * Opens the pause menu with F1 and works through it. The countdown holds while the menu is up, and
 * F2 resumes. Key 8 moves the cursor down through resume, sound, restart and quit, and F1 chooses.
 * Quit asks for confirmation first: F2 there returns to the menu, and F1 ends at the main menu.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * F1 on the field: the pause menu's resume, sound, restart and quit.
 */
public class QuestPauseTest {

    @Test
    public void pauseMenuResumesTogglesSoundRestartsAndQuits() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("scenePauseMenu", 3000));
        int timer = canvas.timerMs;
        Thread.sleep(300);
        assertEquals("the countdown stops", timer, canvas.timerMs);
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue("F2 resumes", QuestSelectTest.waitForField(canvas, 3000));

        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("scenePauseMenu", 3000));
        // A fresh pause starts on resume, so one step down reaches sound.
        GameHarness.press('8');
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertEquals("sound on", 1, canvas.soundOn);

        // Money and a shorter timer are set so that the restart visibly resets them.
        canvas.world.money = 100;
        canvas.timerMs = 50000;
        // The cursor is still on sound, so one more step reaches restart.
        GameHarness.press('8');
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue("restart", QuestSelectTest.waitForField(canvas, 10000));
        assertEquals(0, canvas.world.money);
        assertTrue(canvas.timerMs > 100000);

        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("scenePauseMenu", 3000));
        // After the restart the cursor is back on resume, and three steps reach quit.
        GameHarness.press('8');
        GameHarness.press('8');
        GameHarness.press('8');
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuitConfirm", 3000));
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue("F2 back to the pause menu", GameHarness.waitForScene("scenePauseMenu", 3000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuitConfirm", 3000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue("quit", GameHarness.waitForScene("sceneMainMenu", 3000));
    }
}
