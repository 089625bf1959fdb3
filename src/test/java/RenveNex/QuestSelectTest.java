/*
 * Drives the game by key presses through GameHarness, from the main menu into quest select and on
 * into the quest 1 field, checking the game state at each stage. While loading, it polls every 20
 * ms and samples the screen only on frames where the loading scene is showing, so evidence can
 * come from any frame before the field appears. The package-level helpers let other tests reach
 * the field, wait on the player and write fields by reflection.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Quest select on a fresh save, and loading quest 1 into the shop. Its static helpers take the
 * other Quest tests to the field.
 */
public class QuestSelectTest {

    @Test
    public void freshSaveOffersOnlyQuestOneAndLoadsItsShop() throws Exception {
        GameCanvas canvas = GameHarness.toMainMenu(GameHarness.RIGHT_SOFT);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 5000));
        assertEquals(0, canvas.questIdx);
        // On a fresh save, the '6' key leaves the cursor at index 0.
        GameHarness.press('6');
        assertEquals("quest 2 is locked", 0, canvas.questIdx);

        GameHarness.press(GameHarness.LEFT_SOFT);
        boolean tip = false;
        boolean bar = false;
        long end = System.currentTimeMillis() + 5000;
        // Polls until the field is live or 5 s pass. The flags are OR-ed, so one matching frame
        // sets each of them and no later frame can clear it.
        while (!isField(canvas) && System.currentTimeMillis() < end) {
            if (GameHarness.sceneState() == GameHarness.scene("sceneLoading")) {
                int[] px = GameHarness.screen();
                // Reading the frame as rows of 240 pixels, this scans rows 100 to 199, which is
                // indices 24000 to 47999.
                for (int i = 100 * 240; i < 200 * 240; i++) {
                    tip |= px[i] == 0xFFFFFF;
                }
                // 316 * 240 + 120 = 75960, which is row 316, column 120.
                bar |= px[316 * 240 + 120] == 0xFFBB00;
            }
            Thread.sleep(20);
        }
        assertTrue("shop tip", tip);
        assertTrue("loading bar", bar);
        assertTrue(isField(canvas));

        assertNotNull(canvas.player.anim);
        assertEquals(180, canvas.player.x);
        assertEquals(70, canvas.player.y);
        int shelves = 0;
        // Ids 151 to 158 count as shelves, and each must sit at the y of positionTargets row id -
        // 151; for example, id 153 is checked against row 2.
        for (Sprite node = canvas.world.sprites.first(); node != null; node = node.next()) {
            if (node.id >= 151 && node.id <= 158) {
                assertEquals(canvas.world.positionTargets[node.id - 151][1], node.y);
                shelves++;
            }
        }
        assertEquals(8, shelves);
        assertEquals(0, canvas.world.money);
        assertTrue(canvas.world.questGoals[0][0] > 0);
        // Snapshot the timer, then 500 ms later expect it lower but above zero: running, and not
        // yet expired.
        int timer = canvas.timerMs;
        Thread.sleep(500);
        assertTrue("the countdown runs", canvas.timerOn && canvas.timerMs < timer && canvas.timerMs > 0);
    }

    /**
     * Both conditions must hold: gameMode, read by reflection, equals 2, and screen equals
     * screenField.
     */
    static boolean isField(GameCanvas canvas) throws Exception {
        return GameHarness.getInt(canvas, "gameMode") == 2 && canvas.screen == GameCanvas.screenField;
    }

    /**
     * Returns a fresh isField check rather than the reason the loop ended, so a field reached
     * right at the deadline still counts.
     */
    static boolean waitForField(GameCanvas canvas, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!isField(canvas) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return isField(canvas);
    }

    /**
     * From launch to the shop of quest 1, sound off.
     */
    static GameCanvas toField() throws Exception {
        // Failures here throw IllegalStateException instead of failing an assertion.
        GameCanvas canvas = GameHarness.toMainMenu(GameHarness.RIGHT_SOFT);
        GameHarness.press(GameHarness.LEFT_SOFT);
        if (!GameHarness.waitForScene("sceneQuestSelect", 5000)) {
            throw new IllegalStateException("no quest select");
        }
        GameHarness.press(GameHarness.LEFT_SOFT);
        if (!waitForField(canvas, 10000)) {
            throw new IllegalStateException("no field");
        }
        return canvas;
    }

    /**
     * Waits up to 15 s for the player to stand still with nothing left to do.
     */
    static void waitIdle(GameCanvas canvas) throws Exception {
        int still = 0;
        // The -1000 seeds make the first sample normally reset still to 0.
        int lastX = -1000;
        int lastY = -1000;
        long end = System.currentTimeMillis() + 15000;
        // Idle means 10 consecutive 50 ms samples, about 500 ms, with an unchanged position while
        // neither busy nor queueing. On timeout it returns without failing.
        while (still < 10 && System.currentTimeMillis() < end) {
            // Re-reads canvas.player on each pass, so a replaced player object is followed.
            Soldier player = canvas.player;
            if (player.x == lastX && player.y == lastY && !player.busy && !player.queueing) {
                still++;
            } else {
                still = 0;
            }
            lastX = player.x;
            lastY = player.y;
            Thread.sleep(50);
        }
    }

    /**
     * getDeclaredField looks only on owner's runtime class, so a field declared in a superclass
     * throws NoSuchFieldException. setAccessible allows private fields to be written.
     */
    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
