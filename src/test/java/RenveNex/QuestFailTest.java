/*
 * Lets the countdown end 50 below quest 1's goal and expects the failed screen with no stars. It
 * retries with F2, starting from zero money and a full timer. It then fails again and leaves with
 * F1 to quest select.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The countdown ends below the goal: failed screen, retry, quest select.
 */
public class QuestFailTest {

    @Test
    public void goalMissedShowsFailedScreenThenRetriesTheQuest() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.world.money = canvas.world.questGoals[0][0] - 50;
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneFailed", 3000));
        assertEquals(0, canvas.levelStars[0]);

        // F2: the same quest again, from the start
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(QuestSelectTest.waitForField(canvas, 10000));
        assertEquals(0, canvas.questIdx);
        // A retry starts over: money is reset and the timer is back above 60 s.
        assertEquals(0, canvas.world.money);
        assertTrue(canvas.timerMs > 60000);

        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneFailed", 3000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 3000));
        // Key 6 would move the cursor to quest 2, but quest 2 stays locked after a failure, so the
        // cursor remains at 0.
        GameHarness.press('6');
        assertEquals("quest 2 still locked", 0, canvas.questIdx);
    }
}
