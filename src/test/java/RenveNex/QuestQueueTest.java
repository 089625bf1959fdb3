package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Customers join the queue while others take slots: two from the left at once, then customers from
 * the right whose slot is taken while they walk. The tests run in name order on one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestQueueTest {

    static void shelfForAll(final int shelf) throws Exception {
        Field random = RandomUtil.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random() {
            public int nextInt(int bound) {
                return bound == 8 ? shelf : 0;
            }
        });
    }

    /**
     * Waits for a customer walking left along the queue row to stand at x, then takes the next
     * slot for another customer, as one from the left does when it starts walking.
     */
    static Soldier takeSlotWhenAt(GameWorld world, int x) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Sprite node = world.sprites.first(); node != null; node = node.next()) {
                Soldier customer = (Soldier) node;
                if (customer.isNormal() && customer.queueing && customer.y == 120 && customer.moveDir == 2 && customer.x == x) {
                    world.queueSlots[world.queueLength++] = 1;
                    return customer;
                }
            }
            Thread.sleep(1);
        }
        return null;
    }

    static void waitReported(Soldier customer) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!customer.reportReady && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void a_twoCustomersFromTheLeftTakeTwoSlotsAndBothPay() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.timerMs = 600000;
        GameWorld world = canvas.world;
        // every customer picks shelf 3 (60,240) and buys one item; new ones come 3 s apart
        shelfForAll(3);
        world.shelfStock[0][3] = 0;
        canvas.timerElapsed = 10000L;

        Soldier[] two = new Soldier[2];
        long end = System.currentTimeMillis() + 30000;
        while (two[1] == null && System.currentTimeMillis() < end) {
            int n = 0;
            for (Sprite node = world.sprites.first(); node != null; node = node.next()) {
                if (node.isNormal() && ((Soldier) node).paused && n < 2) {
                    two[n++] = (Soldier) node;
                }
            }
            if (n < 2) {
                two[1] = null;
            }
            Thread.sleep(20);
        }
        assertTrue("both wait at the empty shelf", two[1] != null);
        world.shelfStock[0][3] = 2;
        end = System.currentTimeMillis() + 20000;
        while (!(two[0].reportReady && two[1].reportReady) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("both in the queue", two[0].reportReady && two[1].reportReady);
        assertEquals("one slot each", 120, Math.min(two[0].x, two[1].x));
        assertEquals(140, Math.max(two[0].x, two[1].x));

        GameHarness.press('0');
        end = System.currentTimeMillis() + 30000;
        while (world.money < 100 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("both paid in turn", 100, world.money);
    }

    @Test
    public void b_customersFromTheRightWhoseSlotIsTakenStillQueue() throws Exception {
        GameWorld world = GameCanvas.instance.world;
        shelfForAll(2);
        world.shelfStock[0][2] = 5;
        // slot 0 is taken as the walker reaches 144: its next step lands on slot 1 exactly
        Soldier exact = takeSlotWhenAt(world, 144);
        waitReported(exact);
        assertTrue("stepped up from slot 1", exact.reportReady);
        assertEquals(140, exact.x);
        // slot 2 is taken as the next walker reaches 168: it has passed slot 3 and turns back
        Soldier passed = takeSlotWhenAt(world, 168);
        waitReported(passed);
        assertTrue("stepped up from slot 3", passed.reportReady);
        assertEquals(180, passed.x);
        assertEquals(4, world.queueLength);
    }
}
