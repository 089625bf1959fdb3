/*
 * Empties every shelf of room 0. The first customer to come in must pause at a shelf and take
 * nothing. It must never report ready for the counter, and it must walk back out to x at or below
 * minus positionNodes[0][0].
 */
package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A customer at an empty shelf waits, then leaves without paying.
 */
public class QuestEmptyShelfTest {

    @Test
    public void customerAtEmptyShelvesWaitsAndLeavesUnpaid() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.timerMs = 600000;
        GameWorld world = canvas.world;
        for (int i = 0; i < 8; i++) {
            world.shelfStock[0][i] = 0;
        }
        // Skips the 10 s opening wait so that customers start coming in.
        canvas.timerElapsed = 10000L;
        Soldier first = null;
        boolean waited = false;
        boolean queued = false;
        long end = System.currentTimeMillis() + 40000;
        while ((first == null || first.x > -world.positionNodes[0][0]) && System.currentTimeMillis() < end) {
            // Picks the first normal sprite right of the exit line only once; later passes keep
            // following that same sprite.
            for (Sprite node = world.sprites.first(); first == null && node != null; node = node.next()) {
                if (node.isNormal() && node.x > -world.positionNodes[0][0]) {
                    first = (Soldier) node;
                }
            }
            // The flags are sticky, so a state seen in any single 20 ms poll counts.
            waited |= first != null && first.paused;
            queued |= first != null && first.reportReady;
            Thread.sleep(20);
        }
        assertTrue("waited at an empty shelf", waited);
        assertTrue("walked out", first.x <= -world.positionNodes[0][0]);
        assertTrue("without going to the counter", !queued);
        assertEquals(0, first.goodsTaken);
    }
}
