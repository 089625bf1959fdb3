/*
 * Checks quest 2's opening. The container with id 1000 breaks into drops, and each drop is drawn
 * where it lies, minus the camera, plus the screen shake. Walking lets the drops drift in, and
 * taking them adds bread, energy and a frenzy timer while their messages queue up and expire. A
 * second test checks that '#' eats bread. toQuestTwo wins quest 1 by setting money to its goal and
 * letting a 300 ms timer run out, then takes F2 to the next field.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Quest 2's container, its drops, their effects and messages, and bread on '#'.
 */
public class PickupTest {

    /**
     * Wins quest 1 and loads quest 2 with F2, as a player does.
     */
    static GameCanvas toQuestTwo() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        // Money equal to quest 0's first goal is enough to win, and the short timer ends the quest
        // within the 3 s wait.
        canvas.world.money = canvas.world.questGoals[0][0];
        canvas.timerMs = 300;
        if (!GameHarness.waitForScene("sceneResult", 3000)) {
            throw new IllegalStateException("no result screen");
        }
        GameHarness.press(GameHarness.RIGHT_SOFT);
        if (!QuestSelectTest.waitForField(canvas, 10000)) {
            throw new IllegalStateException("no field");
        }
        return canvas;
    }

    static int count(GameWorld world, int id) throws Exception {
        int n = 0;
        // Reads the pickups list by reflection and counts the nodes whose id matches; an empty
        // list gives 0.
        for (Sprite node = ((SpriteList) GameHarness.get(world, "pickups")).first(); node != null; node = node.next()) {
            if (node.id == id) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void containerBreaksAndDropsApplyWhenTouched() throws Exception {
        GameCanvas canvas = toQuestTwo();
        GameWorld world = canvas.world;
        // Gives the container time to break before anything is counted.
        Thread.sleep(1500);
        assertEquals("the container broke", 0, count(world, 1000));
        // Two id-1001 nodes stay in the list even after every drop is taken, so they are
        // subtracted: six found means four drops.
        assertEquals("into its four drops", 4, count(world, 1001) - 2);
        final int[] drawn = new int[2];
        // Stub Graphics that records only where drawImage places the image.
        Graphics g = new Graphics() {
            public void drawImage(Image image, int x, int y, int anchor) {
                drawn[0] = x;
                drawn[1] = y;
            }
        };
        for (Sprite node = ((SpriteList) GameHarness.get(world, "pickups")).first(); node != null; node = node.next()) {
            // Only nodes with actionCode below 14 are checked for position; they must lie within
            // 20 px across and 10 px down of (150, 250).
            if (((PickupSprite) node).actionCode < 14) {
                assertTrue(Math.abs(node.x - 150) <= 20 && Math.abs(node.y - 250) <= 10);
            }
            // drawn where it lies, less the camera
            int x = node.x;
            int y = node.y;
            // Sentinel value, so a paint that never calls drawImage fails the x check.
            drawn[0] = -1000;
            node.paint(g, 10, 20);
            assertEquals(x - 10 + world.shakeX, drawn[0]);
            assertEquals(y - 20 + world.shakeY, drawn[1]);
        }

        // Starting at 100 leaves room for the half-maximum gain to show; with a maximum of 200 the
        // result must be 200.
        canvas.player.energy = 100;
        int bread = canvas.breadCount;
        GameHarness.press('6');
        long end = System.currentTimeMillis() + 10000;
        // Polls until only the two lasting id-1001 nodes remain, or until 10 s pass.
        while (count(world, 1001) > 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("every drop drifted in and was taken", 2, count(world, 1001));
        assertEquals(bread + 1, canvas.breadCount);
        assertEquals("half of the maximum energy", 100 + canvas.player.template.maxEnergy / 2, canvas.player.energy);
        assertTrue("30 s of frenzy", canvas.player.glow && canvas.bonusLeft > 25000L);

        // four messages: three show, the oldest leaves after 2 s
        assertTrue(canvas.msgTail - canvas.msgHead >= 3);
        Thread.sleep(2300);
        assertTrue(canvas.msgTail - canvas.msgHead < 4);
        // By now every message has expired, so the head has caught up with the tail.
        Thread.sleep(3000);
        assertEquals(canvas.msgTail, canvas.msgHead);
        // About 5.3 s after the 25 s check, the frenzy count must have fallen below it.
        assertTrue("frenzy runs down", canvas.bonusLeft < 25000L);
    }

    @Test
    public void hashEatsBreadOnlyWhenThereIsSomeAndEnergyIsLow() throws Exception {
        // Uses the game already running in GameCanvas.instance instead of starting a new one.
        GameCanvas canvas = GameCanvas.instance;
        Soldier player = canvas.player;
        int max = player.template.maxEnergy;
        canvas.breadCount = 1;
        // Energy is 30 below the maximum, so one bread would push it past the maximum; the result
        // shows the cap.
        player.energy = max - 30;
        GameHarness.press('#');
        assertEquals("capped at the maximum", max, player.energy);
        assertEquals(0, canvas.breadCount);

        player.energy = max - 300;
        // breadCount is now 0, so '#' leaves energy unchanged.
        GameHarness.press('#');
        assertEquals("no bread, no change", max - 300, player.energy);

        canvas.breadCount = 2;
        player.energy = max;
        // Energy is full, so '#' must not spend either of the two breads.
        GameHarness.press('#');
        assertEquals("full energy keeps the bread", 2, canvas.breadCount);
        assertFalse(player.busy && player.energy > max);
    }
}
