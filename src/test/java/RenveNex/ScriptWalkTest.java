package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A level script that starts while a customer walks along the queue row stops the walk; when the
 * script ends the customer walks on to its slot and pays.
 */
public class ScriptWalkTest {

    @Test
    public void customerStoppedByAScriptWalksOnAndPays() throws Exception {
        GameCanvas canvas = QuestSelectTest.toField();
        canvas.timerMs = 600000;
        GameWorld world = canvas.world;
        // every customer takes one item from shelf 2 (180,160), then walks left along row 120
        QuestQueueTest.shelfForAll(2);
        canvas.timerElapsed = 10000L;

        Soldier walker = null;
        long end = System.currentTimeMillis() + 30000;
        while (walker == null && System.currentTimeMillis() < end) {
            for (Sprite node = world.sprites.first(); node != null; node = node.next()) {
                Soldier customer = (Soldier) node;
                if (customer.isNormal() && customer.queueing && customer.y == 120 && customer.speedX < 0 && customer.x < 176) {
                    walker = customer;
                }
            }
            Thread.sleep(1);
        }
        assertTrue("a customer walks along the queue row", walker != null);

        // the prompt's answer runs script 90513 (its dialog) while the customer walks
        canvas.promptOpen = true;
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertEquals(GameCanvas.screenLevel, canvas.screen);
        int x = walker.x;
        assertTrue("stopped short of its slot", x > 120);
        while (canvas.screen == GameCanvas.screenLevel) {
            assertEquals("the script holds the walk", x, walker.x);
            GameHarness.press('5');
        }

        QuestQueueTest.waitReported(walker);
        assertTrue("walked on to its slot and stepped up", walker.reportReady);
        assertEquals(120, walker.x);
        GameHarness.press('0');
        end = System.currentTimeMillis() + 20000;
        while (world.money < 50 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("paid for its item", 50, world.money);
    }
}
