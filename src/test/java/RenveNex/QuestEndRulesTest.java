package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules behind the result screen: stars by money, a replay keeps the best stars and unlocks
 * nothing more, and clearing the last quest saves like any other.
 */
public class QuestEndRulesTest {

    @Test
    public void starsReplaysAndTheLastQuest() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.world.money = canvas.world.questGoals[0][0] * 2;
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneResult", 3000));
        assertEquals("twice the goal", 3, canvas.levelStars[0]);

        // replay quest 1 at the bare goal
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 3000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(QuestSelectTest.waitForField(canvas, 10000));
        assertEquals(0, canvas.questIdx);
        canvas.world.money = canvas.world.questGoals[0][0];
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneResult", 3000));
        assertEquals("best kept", 3, canvas.levelStars[0]);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 3000));
        GameHarness.press('6');
        GameHarness.press('6');
        assertEquals("quest 3 still locked", 1, canvas.questIdx);

        // every quest but the last cleared: play quest 16
        int[] questSave = (int[]) GameHarness.get(canvas, "questSave");
        for (int i = 0; i < questSave.length; i++) {
            questSave[i] = 0;
        }
        QuestSelectTest.set(canvas, "lastQuestIdx", Integer.valueOf(14));
        canvas.questIdx = 15;
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(QuestSelectTest.waitForField(canvas, 10000));
        // the frame of two stars on the result screen gets a magenta image of its own
        Object menu = GameHarness.get(canvas, "menuArchive");
        Image[] images = (Image[]) GameHarness.get(menu, "images");
        int[] magenta = new int[64];
        Arrays.fill(magenta, 0xFFFF00FF);
        Image[] more = new Image[images.length + 1];
        System.arraycopy(images, 0, more, 0, images.length);
        more[images.length] = Image.createRGBImage(magenta, 8, 8, true);
        QuestSelectTest.set(menu, "images", more);
        ((int[][][][]) GameHarness.get(menu, "frames"))[37][0][0][1] = images.length;
        canvas.world.money = canvas.world.questGoals[15][0] * 3 / 2;
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneResult", 3000));
        assertEquals("one and a half times the goal", 2, canvas.levelStars[15]);
        assertEquals(15, canvas.questIdx);
        Thread.sleep(300);
        assertEquals("quest 16's own two stars", 0xFF00FF, GameHarness.screen()[164 * 240 + 124]);
        // F2 after the last quest: quest select, where back from quest 1 now wraps to quest 16
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 3000));
        GameHarness.press('4');
        assertEquals(15, canvas.questIdx);
    }
}
