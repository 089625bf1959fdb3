/*
 * Wins quest 1 by setting money to its goal and cutting the timer to 300 ms, then checks the
 * result screen. It returns to quest select to confirm the cursor reaches quest 2 but no further,
 * then wins quest 2 and goes straight into quest 3.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The countdown ends with the goal reached: result screen, stars, the next quest unlocked.
 */
public class QuestWinTest {

    @Test
    public void goalReachedShowsResultAndUnlocksTheNextQuest() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.world.money = canvas.world.questGoals[0][0];
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneResult", 3000));
        assertEquals(1, canvas.levelStars[0]);
        assertEquals(canvas.world.questGoals[0][0], canvas.world.money);
        // questSave is read by reflection, and element 1 is still 0 right after the first win.
        assertEquals(0, ((int[]) GameHarness.get(canvas, "questSave"))[1]);

        // F1: quest select, where the cursor reaches quest 2 and stops there
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 3000));
        assertEquals(0, canvas.questIdx);
        GameHarness.press('6');
        GameHarness.press('6');
        assertEquals(1, canvas.questIdx);

        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(QuestSelectTest.waitForField(canvas, 10000));
        canvas.world.money = canvas.world.questGoals[1][0];
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneResult", 3000));
        // F2: the next quest
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(QuestSelectTest.waitForField(canvas, 10000));
        // questIdx is zero-based, so 2 is quest 3, and money starts again from 0.
        assertEquals(2, canvas.questIdx);
        assertEquals(0, canvas.world.money);
    }
}
