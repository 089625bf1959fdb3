package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

/**
 * Two customers who leave the same shelf together join the queue from the left at once.
 */
public class QuestQueueTest {

    @Test
    public void twoCustomersFromTheLeftTakeTwoSlotsAndBothPay() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.timerMs = 600000;
        GameWorld world = canvas.world;
        // every customer picks shelf 3 (60,240) and buys one item; new ones come 3 s apart
        Field random = RandomUtil.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random() {
            public int nextInt(int bound) {
                return bound == 8 ? 3 : 0;
            }
        });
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
}
