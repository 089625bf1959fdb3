/*
 * Takes one launch through more games to the exit page and checks what confirming there does. The
 * tests depend on NAME_ASCENDING order: the first leaves the canvas on the exit page, and the
 * second starts from that page and ends the MIDlet, so the second cannot run alone.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One game: more games, F1 to the exit page, F1 there. The second test ends the game, so the
 * tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitPageTest {

    @BeforeClass
    public static void launch() throws Exception {
        // Here the right soft key answers the sound prompt, while MainMenuTest answers it with the
        // left one.
        GameHarness.toMainMenu(GameHarness.RIGHT_SOFT);
    }

    @Test
    public void confirmOnMoreGamesShowsExitPageWithLastImage() throws Exception {
        GameHarness.press('2');
        // From the menu's starting item, '2' wraps the cursor to the last of the six items.
        assertEquals(5, GameHarness.getInt(GameCanvas.instance, "menuIndex"));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneMoreGames", 1000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneExitPage", 1000));
        Image last = (Image) GameHarness.get(GameCanvas.instance, "overlayImage");
        assertNotNull(last);
        // The image is identified only by its width of 8 pixels.
        assertEquals(8, last.getWidth());
    }

    @Test
    public void exitPageConfirmOpensSiteAndExits() throws Exception {
        assertEquals(GameHarness.scene("sceneExitPage"), GameHarness.sceneState());
        GameHarness.press(GameHarness.LEFT_SOFT);
        // The request is captured from the host's log message, because the host does not open the
        // address; it must equal the canvas's siteUrl field.
        assertEquals(GameHarness.get(GameCanvas.instance, "siteUrl"), GameHarness.waitForUrl(3000));
        assertTrue(GameHarness.waitForExit(3000));
        assertFalse(((Boolean) GameHarness.get(GameCanvas.instance, "running")).booleanValue());
    }
}
