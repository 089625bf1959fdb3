package RenveNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * Progress outlives the game: quest 1 is won in this JVM, whose record stores are files under a
 * fresh user.home, and a second JVM started on the same files then shows quest select.
 */
public class QuestProgressTest {

    @Test
    public void clearedQuestAndStarsAreThereAfterARestart() throws Exception {
        File home = File.createTempFile("renvenex", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        GameCanvas canvas = GameHarness.start(new String[] {"--rms", "file"});
        if (!GameHarness.waitForScene("sceneSoundPrompt", 10000)) {
            throw new IllegalStateException("no sound prompt");
        }
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneMainMenu", 20000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.waitForScene("sceneQuestSelect", 5000));
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertTrue(QuestSelectTest.waitForField(canvas, 10000));
        canvas.world.money = canvas.world.questGoals[0][0] * 3 / 2;
        canvas.timerMs = 300;
        assertTrue(GameHarness.waitForScene("sceneResult", 3000));

        Process second = new ProcessBuilder(new String[] {System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"),
                QuestProgressTest.class.getName()}).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream()));
        String seen = null;
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.startsWith("QUEST SELECT ")) {
                seen = line;
            }
        }
        second.waitFor();
        assertEquals("QUEST SELECT stars 2 cursor 1 1", seen);
    }

    /**
     * The second game: opens quest select, prints the stars of quest 1 and the cursor after one
     * and after two steps forward, then ends the JVM.
     */
    public static void main(String[] args) throws Exception {
        GameCanvas canvas = GameHarness.start(new String[] {"--rms", "file"});
        if (GameHarness.waitForScene("sceneSoundPrompt", 10000)) {
            GameHarness.press(GameHarness.RIGHT_SOFT);
            GameHarness.waitForScene("sceneMainMenu", 20000);
            GameHarness.press(GameHarness.LEFT_SOFT);
            GameHarness.waitForScene("sceneQuestSelect", 5000);
            GameHarness.press('6');
            int first = canvas.questIdx;
            GameHarness.press('6');
            System.out.println("QUEST SELECT stars " + canvas.levelStars[0] + " cursor " + first + " " + canvas.questIdx);
        }
        System.exit(0);
    }
}
