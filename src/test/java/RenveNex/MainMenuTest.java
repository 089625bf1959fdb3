/*
 * Watches one launch in a polling loop before any test runs. The loop records when each scene is
 * first seen, a logo screenshot, the loading bar's filled span in each frame and the sound state
 * at the menu; the first three tests only check these records. The later tests drive the live main
 * menu with key presses, reading GameCanvas fields by reflection and pixels through
 * GameHarness.screen. All tests share one game and leave the cursor where they stopped, so each
 * one finds its own way through select or waitForScene.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One game: launch, sound on with F1, the intro and loading bar, then what the main menu's items do.
 * The launch is watched once, before the tests, and each test checks what was seen.
 */
public class MainMenuTest {

    /** Milliseconds after launch at which each scene was first seen, -1 if never. */
    private static final long[] seenAt = new long[40];
    /**
     * Captured once, after the launch is more than a second old and the logo is showing.
     */
    private static int[] logoScreen;
    /** {left, right} of the loading bar's fill in each loading frame seen, -1 when empty. */
    private static final Vector bars = new Vector();
    /**
     * These are read 300 ms after the menu appears, which gives the music time to start.
     */
    private static int soundAtMenu;
    private static int bgmStateAtMenu;

    @BeforeClass
    public static void launch() throws Exception {
        // -1 marks scenes not yet seen, and every scene number must be below 40 to fit.
        Arrays.fill(seenAt, -1L);
        long launched = System.currentTimeMillis();
        GameHarness.start();
        int logo = GameHarness.scene("sceneLogo");
        int prompt = GameHarness.scene("sceneSoundPrompt");
        int loading = GameHarness.scene("sceneLoading");
        int menu = GameHarness.scene("sceneMainMenu");
        // The loop ends when the menu is first seen or after 30 s; on a timeout the tests fail on
        // their own checks.
        while (seenAt[menu] < 0 && System.currentTimeMillis() - launched < 30000) {
            int scene = GameHarness.sceneState();
            long at = System.currentTimeMillis() - launched;
            if (seenAt[scene] < 0) {
                seenAt[scene] = at;
            }
            // at > 1000 keeps the capture past the first second, which matches the assert message
            // in the logo test.
            if (scene == logo && logoScreen == null && at > 1000) {
                logoScreen = GameHarness.screen();
            } else if (scene == prompt && at - seenAt[prompt] > 300) {
                // The press waits until the prompt has been up for 300 ms; if the scene has not
                // changed afterwards, the next pass presses again.
                GameHarness.press(GameHarness.LEFT_SOFT);
            } else if (scene == loading) {
                // Row 316 crosses the loading bar, and left and right become the first and last
                // columns in the fill colour 0xFFBB00, or -1 if none.
                int[] px = GameHarness.screen();
                int left = -1;
                int right = -1;
                for (int x = 0; x < 240; x++) {
                    if (px[316 * 240 + x] == 0xFFBB00) {
                        right = x;
                        if (left < 0) {
                            left = x;
                        }
                    }
                }
                bars.addElement(new int[]{left, right});
            }
            Thread.sleep(10);
        }
        Thread.sleep(300);
        soundAtMenu = GameHarness.getInt(GameCanvas.instance, "soundOn");
        bgmStateAtMenu = GameCanvas.instance.bgm.player.getState();
    }

    private static int menuIndex() throws Exception {
        return GameHarness.getInt(GameCanvas.instance, "menuIndex");
    }

    /** Moves the main menu cursor down to item. */
    private static void select(int item) throws Exception {
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 2000));
        // At most six presses, one per item, so a cursor that never reaches the item fails the
        // assert below instead of looping.
        for (int i = 0; i < 6 && menuIndex() != item; i++) {
            GameHarness.press(GameCanvas.instance.getKeyCode(Canvas.DOWN));
        }
        assertEquals(item, menuIndex());
    }

    /**
     * The number of text lines on the screen: runs of rows that hold anything but the black
     * background (the art is blank, so only the text is drawn).
     */
    private static int textLines() throws Exception {
        // Only rows 0 to 299 are scanned, so the bottom 20 rows are left out. Rows 10 to 19 drawn,
        // 20 to 29 blank and 30 to 39 drawn count as 2 lines.
        int[] px = GameHarness.screen();
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < 300; y++) {
            boolean drawn = false;
            for (int x = 0; x < 240; x++) {
                drawn |= px[y * 240 + x] != 0;
            }
            if (drawn && !inLine) {
                lines++;
            }
            inLine = drawn;
        }
        return lines;
    }

    @Test
    public void launchShowsWhiteLogoForTwoSeconds() throws Exception {
        long logo = seenAt[GameHarness.scene("sceneLogo")];
        // The logo must appear within the first second.
        assertTrue(logo >= 0 && logo < 1000);
        assertNotNull("no logo 1 s after launch", logoScreen);
        int white = 0;
        for (int i = 0; i < logoScreen.length; i++) {
            if (logoScreen[i] == 0xFFFFFF) {
                white++;
            }
        }
        // More than 99% of the pixels must be pure white.
        assertTrue(white > logoScreen.length * 99 / 100);
        long prompt = seenAt[GameHarness.scene("sceneSoundPrompt")];
        // The prompt must follow the logo by 1.8 to 3 s.
        assertTrue("prompt after " + (prompt - logo), prompt - logo >= 1800 && prompt - logo < 3000);
    }

    @Test
    public void leftSoftOnSoundPromptTurnsSoundOnAndGoesToIntro() throws Exception {
        // The intro must first be seen after the prompt.
        assertTrue(seenAt[GameHarness.scene("sceneIntro")] > seenAt[GameHarness.scene("sceneSoundPrompt")]);
        assertEquals(1, soundAtMenu);
        // back.mid is started on the menu; MicroEmulator reports it started even with no MIDI device
        assertEquals(Player.STARTED, bgmStateAtMenu);
    }

    @Test
    public void introPlaysOnceThenLoadingBarFillsFromCentreToMainMenu() throws Exception {
        // the intro waits 2 s from the prompt's start, then plays its 3 s loop once
        long prompt = seenAt[GameHarness.scene("sceneSoundPrompt")];
        long loading = seenAt[GameHarness.scene("sceneLoading")];
        // The window starts at 4.8 s, a little under the 5 s the intro takes, to allow for polling
        // slack.
        assertTrue("loading after " + (loading - prompt), loading - prompt > 4800 && loading - prompt < 7000);
        assertTrue(seenAt[GameHarness.scene("sceneMainMenu")] >= loading);
        int partial = 0;
        int lastWidth = 0;
        for (int i = 0; i < bars.size(); i++) {
            int[] bar = (int[]) bars.elementAt(i);
            // Frames that show no fill are skipped.
            if (bar[0] < 0) {
                continue;
            }
            // The fill must be centred on the 240-wide screen, so left + right equals 239 within
            // one; columns 100 to 139 qualify.
            assertTrue(Math.abs(bar[0] + bar[1] - 239) <= 1);
            int width = bar[1] - bar[0] + 1;
            // The fill never shrinks from one frame to the next.
            assertTrue(width >= lastWidth);
            lastWidth = width;
            // Widths from 3 to 239 count as partial, so at least one frame must catch the bar
            // mid-fill.
            if (width > 2 && width < 240) {
                partial++;
            }
        }
        assertTrue(partial > 0);
    }

    @Test
    public void digitsAndArrowsMoveOverSixItemsAndWrap() throws Exception {
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 2000));
        int start = menuIndex();
        int up = GameCanvas.instance.getKeyCode(Canvas.UP);
        int down = GameCanvas.instance.getKeyCode(Canvas.DOWN);
        for (int i = 1; i <= 6; i++) {
            // '8' and down alternate as ways to move down, and six presses return the cursor to
            // its start; from 0 it goes 1, 2, 3, 4, 5, 0.
            GameHarness.press(i % 2 == 0 ? down : '8');
            assertEquals((start + i) % 6, menuIndex());
        }
        for (int i = 1; i <= 6; i++) {
            GameHarness.press(i % 2 == 0 ? up : '2');
            // Up and '2' move back. Adding 12 keeps the value non-negative: from start 0, i = 1
            // gives 5.
            assertEquals((start + 12 - i) % 6, menuIndex());
        }
    }

    @Test
    public void itemTwoTogglesSound() throws Exception {
        select(2);
        int before = GameHarness.getInt(GameCanvas.instance, "soundOn");
        int fire = GameCanvas.instance.getKeyCode(Canvas.FIRE);
        GameHarness.press(fire);
        assertEquals(1 - before, GameHarness.getInt(GameCanvas.instance, "soundOn"));
        // After one toggle the player must be started exactly when sound was off before.
        assertEquals(before == 0, GameCanvas.instance.bgm.player.getState() == Player.STARTED);
        GameHarness.press(fire);
        assertEquals(before, GameHarness.getInt(GameCanvas.instance, "soundOn"));
        assertEquals(before == 1, GameCanvas.instance.bgm.player.getState() == Player.STARTED);
    }

    @Test
    public void helpShowsEightLinesAndBackReturnsToItemThree() throws Exception {
        select(3);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneHelp", 1000));
        // Gives the page time to be drawn before its lines are counted.
        Thread.sleep(100);
        assertEquals(8, textLines());
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 1000));
        assertEquals(3, menuIndex());
    }

    @Test
    public void creditsShowFiveLinesAndBackReturnsToItemFour() throws Exception {
        select(4);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneCredits", 1000));
        Thread.sleep(100);
        assertEquals(5, textLines());
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 1000));
        assertEquals(4, menuIndex());
    }

    @Test
    public void moreGamesBackReturnsToItemFive() throws Exception {
        select(5);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneMoreGames", 1000));
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 1000));
        assertEquals(5, menuIndex());
    }

    @Test
    public void unusedKeyChangesNothing() throws Exception {
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 2000));
        int item = menuIndex();
        int sound = GameHarness.getInt(GameCanvas.instance, "soundOn");
        int[] before = GameHarness.screen();
        GameHarness.press('*');
        Thread.sleep(100);
        assertEquals(GameHarness.scene("sceneMainMenu"), GameHarness.sceneState());
        assertEquals(item, menuIndex());
        assertEquals(sound, GameHarness.getInt(GameCanvas.instance, "soundOn"));
        // The whole screen must stay the same, pixel for pixel.
        assertTrue(Arrays.equals(before, GameHarness.screen()));
    }
}
