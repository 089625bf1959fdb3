/*
 * Plays quest 2's scripted events: a_ reaches quest 2 through PickupTest and sets off script
 * 20413. b_ and c_ then take GameCanvas.instance and whatever state the previous test left it in.
 * waitFor and waitForPhase poll every 10 ms until screen or phase matches or the timeout passes,
 * and return a final comparison.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Quest 2's script pick-ups: script 20413 (camera, dialog, wait, fade, guide) and 50512 (the
 * yes/no prompt). The tests run in name order on one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {

    static boolean waitFor(GameCanvas canvas, int screen, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (canvas.screen != screen && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return canvas.screen == screen;
    }

    static boolean waitForPhase(GameCanvas canvas, int phase, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (canvas.phase != phase && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return canvas.phase == phase;
    }

    @Test
    public void a_codeFourteenRunsItsScriptOnce() throws Exception {
        GameCanvas canvas = PickupTest.toQuestTwo();
        GameHarness.press('1');
        assertTrue(waitFor(canvas, GameCanvas.screenLevel, 10000));
        // Timer and player position are snapshotted before the script runs, so the test can later
        // show that neither moved.
        int timer = canvas.timerMs;
        Soldier player = canvas.player;
        int x = player.x;
        int y = player.y;

        // the camera pans 5 px a frame; keys do not move the player
        assertTrue(waitForPhase(canvas, 1, 2000));
        int last = canvas.world.cameraY;
        // Sampled every 2 ms, each read must equal the last one, be 5 higher, or be exactly 40,
        // the value the pan ends on.
        while (canvas.phase == 1) {
            int now = canvas.world.cameraY;
            assertTrue(now == last || now == last + 5 || now == 40);
            last = now;
            Thread.sleep(2);
        }
        assertTrue(waitForPhase(canvas, 2, 3000));
        assertEquals(40, canvas.world.cameraY);
        GameHarness.press('3');
        assertEquals(x, player.x);
        assertEquals(y, player.y);

        // the dialog types one character each 50 ms; 5 completes the page, then turns it, then closes
        assertTrue(canvas.revealed > 0 && canvas.revealed < 24);
        GameHarness.press('5');
        assertTrue(canvas.revealDone);
        assertEquals(24, canvas.revealed);
        // The second '5' turns the page: scroll reads 2 and typing restarts.
        GameHarness.press('5');
        assertEquals(2, canvas.scroll);
        assertFalse(canvas.revealDone);
        // Pairs of '5' complete and turn each remaining page until phase 2 ends.
        while (canvas.phase == 2) {
            GameHarness.press('5');
            GameHarness.press('5');
        }

        // wait, fade and the pan back, then the guide is offered and the field returns
        assertTrue(waitFor(canvas, GameCanvas.screenField, 5000));
        assertEquals(0, canvas.world.cameraY);
        assertTrue(canvas.guideOn);
        assertEquals("the countdown stood still", timer, canvas.timerMs);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(canvas.guideOpen && canvas.overlayOn);
        assertEquals(1, canvas.guidePage);
        assertEquals(canvas.helpTexts[0], canvas.hintText);

        // Calling startLevel again with the same id must leave the screen at the field.
        canvas.startLevel(20413);
        assertEquals("a script runs once", GameCanvas.screenField, canvas.screen);
        // the walk the script stopped goes on to shelf 0
        QuestSelectTest.waitIdle(canvas);
        // Once idle, the player stands at (60,160) with moveReady false.
        assertEquals(60, player.x);
        assertEquals(160, player.y);
        assertFalse(player.moveReady);
    }

    @Test
    public void b_guideDismissedWithBack() throws Exception {
        GameCanvas canvas = GameCanvas.instance;
        // These flags are set by hand to recreate a guide that is offered but not opened.
        canvas.overlayOn = false;
        canvas.guideOpen = false;
        canvas.guideOn = true;
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertFalse(canvas.guideOn || canvas.guideOpen || canvas.overlayOn);
        int timer = canvas.timerMs;
        Thread.sleep(300);
        // 300 ms later, the timer must be below the snapshot.
        assertTrue("the countdown runs again", canvas.timerMs < timer);
    }

    @Test
    public void c_promptAnswersWithItsScripts() throws Exception {
        GameCanvas canvas = GameCanvas.instance;
        QuestSelectTest.waitIdle(canvas);
        GameHarness.press('4');
        assertTrue(waitFor(canvas, GameCanvas.screenLevel, 10000));
        assertTrue(waitForPhase(canvas, 2, 3000));
        // One '5' per pass here, so phase is rechecked after every press.
        while (canvas.phase == 2) {
            GameHarness.press('5');
        }
        assertTrue(waitFor(canvas, GameCanvas.screenField, 3000));
        assertTrue(canvas.promptOpen);
        // Neither '5' nor '2' answers the prompt.
        GameHarness.press('5');
        GameHarness.press('2');
        assertTrue("other keys are ignored", canvas.promptOpen);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertFalse(canvas.promptOpen);
        assertEquals(GameCanvas.screenLevel, canvas.screen);
        // The left soft answer records 90513 in finishedScriptIds but not 90514. The right soft
        // answer is checked below, after the prompt is reopened by hand.
        assertTrue(GameCanvas.indexOf(90513, canvas.world.finishedScriptIds) >= 0);
        assertTrue(GameCanvas.indexOf(90514, canvas.world.finishedScriptIds) < 0);
        // Presses '5' until the answer's level screen ends.
        while (canvas.screen == GameCanvas.screenLevel) {
            GameHarness.press('5');
        }
        canvas.promptOpen = true;
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameCanvas.indexOf(90514, canvas.world.finishedScriptIds) >= 0);
    }
}
