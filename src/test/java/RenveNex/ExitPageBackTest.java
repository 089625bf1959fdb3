/*
 * Drives one launch to the main menu, moves the cursor with '2' and confirms twice to reach the
 * exit page. It then presses the right soft key and checks that the MIDlet has ended, that running
 * is false and that no address was requested.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * One game: F2 on the exit page ends the game without opening the site.
 */
public class ExitPageBackTest {

    @Test
    public void backOnExitPageExits() throws Exception {
        GameHarness.toMainMenu(GameHarness.LEFT_SOFT);
        // '2' wraps the cursor up to item 5, which ExitPageTest asserts; the two left soft presses
        // then open more games and then its exit page.
        GameHarness.press('2');
        GameHarness.press(GameHarness.LEFT_SOFT);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertEquals(GameHarness.scene("sceneExitPage"), GameHarness.sceneState());
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitForExit(3000));
        assertFalse(((Boolean) GameHarness.get(GameCanvas.instance, "running")).booleanValue());
        // A null after 500 ms shows that no address was requested, even after the exit.
        assertNull(GameHarness.waitForUrl(500));
    }
}
