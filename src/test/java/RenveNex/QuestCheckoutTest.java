/*
 * Drives quest 1's shop with the opening wait skipped. It waits for two customers queued at x 120
 * and 140 and checks that room 0's stock fell by what they took. It then opens the checkout with
 * key 0 and expects 50 per item once both customers have left the sprite list. Key 2 takes the
 * player out of the room, which must close the checkout.
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Customers come in, shop and queue at the counter; key 0 opens the checkout, where they pay in
 * turn and leave, until the player leaves the room.
 */
public class QuestCheckoutTest {

    @Test
    public void customersQueueThenPayFiftyAnItemAtTheOpenCheckout() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        // Ten minutes keeps the countdown from ending the quest during the long waits.
        canvas.timerMs = 600000;
        GameWorld world = canvas.world;
        Thread.sleep(1000);
        assertEquals("nobody comes in before 10 s", 0, world.customerCount);
        int stock = 0;
        // Totals the stock across the eight shelves before anyone shops.
        for (int i = 0; i < 8; i++) {
            stock += world.shelfStock[0][i];
        }
        // skip the opening wait
        canvas.timerElapsed = 10000L;

        Soldier front = null;
        Soldier behind = null;
        long end = System.currentTimeMillis() + 60000;
        while ((front == null || behind == null) && System.currentTimeMillis() < end) {
            for (Sprite node = world.sprites.first(); node != null; node = node.next()) {
                // Every sprite in this list is cast to Soldier.
                Soldier customer = (Soldier) node;
                // Queue slots are 20 px apart: the front slot is at x 120 and the next at 140.
                if (customer.isNormal() && customer.reportReady && customer.x == 120) {
                    front = customer;
                } else if (customer.isNormal() && customer.reportReady && customer.x == 140) {
                    behind = customer;
                }
            }
            Thread.sleep(20);
        }
        assertTrue("two in the queue", front != null && behind != null);
        // Queued customers do not pay while the checkout is closed.
        assertEquals("closed checkout: nobody pays", 0, world.money);
        int taken = stock;
        for (int i = 0; i < 8; i++) {
            taken -= world.shelfStock[0][i];
        }
        assertEquals("stock falls by the goods taken", front.goodsTaken + behind.goodsTaken, taken);

        GameHarness.press('0');
        // Key 0 walks the player to the counter at (120, 70) and opens the checkout.
        QuestSelectTest.waitIdle(canvas);
        assertEquals(120, canvas.player.x);
        assertEquals(70, canvas.player.y);
        assertTrue("checkout open", world.checkoutReady);
        GameHarness.press('0');
        QuestSelectTest.waitIdle(canvas);
        assertEquals("0 in the room changes nothing", 120, canvas.player.x);

        end = System.currentTimeMillis() + 20000;
        // Stops once both customers are gone from the sprite list, or after 20 s.
        while (System.currentTimeMillis() < end && (inShop(world, front) || inShop(world, behind))) {
            Thread.sleep(20);
        }
        assertTrue("both paid and walked out", !inShop(world, front) && !inShop(world, behind));
        // For example, three items in all must bring in 150.
        assertEquals(50 * (front.goodsTaken + behind.goodsTaken), world.money);
        GameHarness.press('2');
        QuestSelectTest.waitIdle(canvas);
        assertTrue("leaving the room closes the checkout", !world.checkoutReady);
    }

    /**
     * Compares by identity, so a customer counts as in the shop only while that very object is
     * still listed.
     */
    private static boolean inShop(GameWorld world, Sprite customer) {
        for (Sprite node = world.sprites.first(); node != null; node = node.next()) {
            if (node == customer) {
                return true;
            }
        }
        return false;
    }
}
