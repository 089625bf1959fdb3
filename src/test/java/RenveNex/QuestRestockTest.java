/*
 * Sends the player around quest 1's shop with the digit keys and checks both its route and what it
 * carries. Keys 1 to 8 walk the aisle grid to a shelf and fill it from the carried refills. Key 0
 * walks to the counter, and key 9 fetches three refills from the stock room. Each test starts
 * where the previous one left the player, which is why the order is fixed. stock and capacity are
 * the game's own arrays, so writing to them changes the shop.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Keys 1-8 and 9 in the shop of quest 1. The stage clock is held back, so no customer comes in
 * and only the player changes the stock. The tests run in name order, the first from the final spot.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestRestockTest {

    private static GameCanvas canvas;
    private static int[] stock;
    private static int[] capacity;

    @BeforeClass
    public static void toShop() throws Exception {
        canvas = QuestSelectTest.toField();
        canvas.timerMs = 600000;
        // A negative elapsed time holds the stage clock far back from the point where customers
        // start coming in.
        canvas.timerElapsed = -600000L;
        // Keeps room 0's arrays themselves, so the tests can empty shelves and read the stock the
        // game writes.
        stock = canvas.world.shelfStock[0];
        capacity = canvas.world.shelfCapacity[0];
    }

    @Test
    public void digitWalksTheGridToAShelfAndRefillsIt() throws Exception {
        // One item on shelf 0 gives the walk something to refill.
        stock[0] = 1;
        // The watcher thread runs every 5 ms until shelf 0 is full or 15 s pass. It records each
        // new position and whether the alert icon showed.
        final Vector path = new Vector();
        final boolean[] alert = new boolean[1];
        final Soldier player = canvas.player;
        Thread watch = new Thread() {
            public void run() {
                long end = System.currentTimeMillis() + 15000;
                while (stock[0] != capacity[0] && System.currentTimeMillis() < end) {
                    String at = player.x + "," + player.y;
                    if (path.isEmpty() || !path.lastElement().equals(at)) {
                        path.addElement(at);
                    }
                    alert[0] |= player.awaiting;
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watch.start();
        GameHarness.press('1');
        // a key while walking is ignored
        GameHarness.press('2');
        // Joined before the assertions, so path and alert are complete.
        watch.join();
        QuestSelectTest.waitIdle(canvas);
        assertEquals(60, player.x);
        assertEquals(160, player.y);
        assertTrue("alert icon", alert[0]);
        assertEquals(capacity[0], stock[0]);
        // Two refills remain after shelf 0 is filled.
        assertEquals(2, player.quantity);
        // from the final spot down to node 2, left along the top row to node 0, down to shelf 0
        assertTrue(path.toString(), path.indexOf("180,120") > 0 && path.indexOf("60,120") > path.indexOf("180,120"));
        // Consecutive recorded positions may differ in x or in y but never both, so every step
        // follows the grid.
        for (int i = 1; i < path.size(); i++) {
            String[] a = ((String) path.elementAt(i - 1)).split(",");
            String[] b = ((String) path.elementAt(i)).split(",");
            assertFalse("diagonal step " + path, !a[0].equals(b[0]) && !a[1].equals(b[1]));
        }
    }

    @Test
    public void fullShelfOrNoRefillsChangeNothing() throws Exception {
        // Shelf 1 is full: the player still walks there, but neither the stock nor the refills
        // change.
        stock[1] = capacity[1];
        int refills = canvas.player.quantity;
        GameHarness.press('2');
        QuestSelectTest.waitIdle(canvas);
        assertEquals(120, canvas.player.x);
        assertEquals(capacity[1], stock[1]);
        assertEquals(refills, canvas.player.quantity);

        // With no refills, the player reaches shelf 2 at (180, 160), but its stock stays at 1.
        canvas.player.quantity = 0;
        stock[2] = 1;
        GameHarness.press('3');
        QuestSelectTest.waitIdle(canvas);
        assertEquals(180, canvas.player.x);
        assertEquals(160, canvas.player.y);
        assertEquals(1, stock[2]);
        assertEquals(0, canvas.player.quantity);
    }

    @Test
    public void keyPressedAsTheWalkTurnsIsDropped() throws Exception {
        // from shelf 2 into the checkout room, then to shelf 7: right, down to node 5, left, down
        GameHarness.press('0');
        QuestSelectTest.waitIdle(canvas);
        Soldier player = canvas.player;
        // Starts the walk to shelf 7 at (60, 240).
        GameHarness.press('8');
        int lowest = 0;
        long end = System.currentTimeMillis() + 15000;
        // Waits for the turn at (180, 200), where the player is not busy and moveReady is set.
        while (!(player.x == 180 && player.y == 200 && !player.busy && player.moveReady) && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        GameHarness.press('8');
        // Tracks the largest y reached until the walk ends; if the second 8 were taken, the player
        // would go below 240.
        while ((player.moveReady || player.queueing) && System.currentTimeMillis() < end) {
            lowest = Math.max(lowest, player.y);
            Thread.sleep(5);
        }
        assertEquals(60, player.x);
        assertEquals(240, player.y);
        assertTrue("no detour below the shelf", lowest <= 240);
        // Key 3 returns the player to shelf 2, where the next test starts.
        GameHarness.press('3');
        QuestSelectTest.waitIdle(canvas);
        assertEquals(180, player.x);
        assertEquals(160, player.y);
    }

    @Test
    public void nineFetchesThreeRefillsFromTheStockRoom() throws Exception {
        // from shelf 2, straight up its aisle to the final spot
        assertEquals(180, canvas.player.x);
        // With nothing carried, the fetch shows up as the count becoming 3.
        canvas.player.quantity = 0;
        // Tracks the smallest y seen before the refills arrive; 50 means the stock room was
        // entered.
        int top = 1000;
        GameHarness.press('9');
        long end = System.currentTimeMillis() + 15000;
        while (canvas.player.quantity == 0 && System.currentTimeMillis() < end) {
            top = Math.min(top, canvas.player.y);
            Thread.sleep(5);
        }
        QuestSelectTest.waitIdle(canvas);
        assertEquals("into the stock room", 50, top);
        assertEquals(3, canvas.player.quantity);
        assertEquals(180, canvas.player.x);
        assertEquals(70, canvas.player.y);

        // the errand is over: later walks go along the grid
        GameHarness.press('1');
        QuestSelectTest.waitIdle(canvas);
        // Set if the walk from shelf 0 to the counter passes (60, 120), node 0 at the top of shelf
        // 0's aisle.
        boolean aisle = false;
        GameHarness.press('0');
        end = System.currentTimeMillis() + 15000;
        while (!canvas.player.inRoom && System.currentTimeMillis() < end) {
            aisle |= canvas.player.x == 60 && canvas.player.y == 120;
            Thread.sleep(5);
        }
        assertTrue("up the aisle to node 0", aisle);
        // From the checkout room, key 9 ends at the final spot (180, 70).
        GameHarness.press('9');
        QuestSelectTest.waitIdle(canvas);
        assertEquals(180, canvas.player.x);
        assertEquals(70, canvas.player.y);
        // at the final spot 9 starts no errand that a later walk would end
        GameHarness.press('9');
        QuestSelectTest.waitIdle(canvas);
        assertFalse(canvas.player.refillQueued);
    }

    @Test
    public void zeroPressedDuringShelfWorkIsDropped() throws Exception {
        // One item on shelf 3 makes the next walk end in shelf work with the alert.
        stock[3] = 1;
        // the long last leg, down from node 0, leaves the player free for keys during the alert
        GameHarness.press('4');
        long end = System.currentTimeMillis() + 15000;
        // Waits until the alert is up during the work at shelf 3.
        while (!canvas.player.awaiting && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // This 0 must be dropped: the shelf still fills, and no checkout walk is queued.
        GameHarness.press('0');
        QuestSelectTest.waitIdle(canvas);
        assertEquals(capacity[3], stock[3]);
        assertFalse(canvas.player.checkoutQueued);
        // Key 5 still works afterwards, sending the player to (120, 240).
        GameHarness.press('5');
        QuestSelectTest.waitIdle(canvas);
        assertEquals(120, canvas.player.x);
        assertEquals(240, canvas.player.y);
    }
}
