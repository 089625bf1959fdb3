/*
 * Launches the game once in @BeforeClass and answers the sound prompt with the right soft key. At
 * the main menu it records whether the intro followed, the soundOn value and the music player's
 * state, and the first test only checks those recorded values. The second test presses '8' to
 * reach menu index 1 and confirms with the left soft key. It then expects the opened URL to equal
 * siteUrl, the app to exit and running to be false.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One game: sound off with F2 at the prompt, then main menu item 1, which ends the game.
 */
public class SiteExitTest {

    /**
     * Filled in once by launch, so the checks can run long after those scenes have passed.
     */
    private static boolean introAfterKey;
    private static int soundAtMenu;
    private static int bgmStateAtMenu;

    @BeforeClass
    public static void launch() throws Exception {
        GameHarness.start();
        assertTrue(GameHarness.waitForScene("sceneSoundPrompt", 10000));
        GameHarness.press(GameHarness.RIGHT_SOFT);
        introAfterKey = GameHarness.waitForScene("sceneIntro", 1000);
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 20000));
        Thread.sleep(300);
        soundAtMenu = GameHarness.getInt(GameCanvas.instance, "soundOn");
        bgmStateAtMenu = GameCanvas.instance.bgm.player.getState();
    }

    @Test
    public void rightSoftOnSoundPromptTurnsSoundOffAndGoesToIntro() throws Exception {
        assertTrue(introAfterKey);
        assertEquals(0, soundAtMenu);
        // Any Player state other than STARTED passes.
        assertNotEquals(Player.STARTED, bgmStateAtMenu);
    }

    @Test
    public void itemOneOpensSiteAndExits() throws Exception {
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 2000));
        GameHarness.press('8');
        assertEquals(1, GameHarness.getInt(GameCanvas.instance, "menuIndex"));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertEquals(GameHarness.get(GameCanvas.instance, "siteUrl"), GameHarness.waitForUrl(3000));
        assertTrue(GameHarness.waitForExit(3000));
        assertFalse(((Boolean) GameHarness.get(GameCanvas.instance, "running")).booleanValue());
    }
}
