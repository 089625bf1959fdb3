package RenveNex;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts RenveNexMidlet in MicroEmulator's Headless host inside the test JVM (one game per JVM:
 * the pom forks a new JVM for each test class) and drives it through GameCanvas.instance.
 */
final class GameHarness {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /**
     * What Headless's platformRequest reports (it returns false and only logs this line).
     */
    private static final String URL_REQUEST = "MIDlet requests that the device handle the following URL: ";

    /**
     * The addresses the game has asked the platform to open, in order.
     */
    static final Vector urls = new Vector();

    private static boolean started;

    /**
     * Starts the game once, on a 240x320 screen as in the window, and returns its canvas. extra
     * arguments go before the MIDlet class.
     */
    static synchronized GameCanvas start(String[] extra) throws Exception {
        if (!started) {
            started = true;
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable thrown) {
                    if (text != null && text.startsWith(URL_REQUEST)) {
                        urls.addElement(text.substring(URL_REQUEST.length()));
                    }
                }
            });
            final String[] args = new String[extra.length + 8];
            args[0] = "--rms";
            args[1] = "memory";
            args[2] = "--resizableDevice";
            args[3] = "240";
            args[4] = "320";
            System.arraycopy(extra, 0, args, 5, extra.length);
            args[extra.length + 5] = "--appclassloader";
            args[extra.length + 6] = "system";
            args[extra.length + 7] = "RenveNex.RenveNexMidlet";
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(args);
                }
            });
            host.setDaemon(true);
            host.start();
        }
        long end = System.currentTimeMillis() + 20000L;
        while (GameCanvas.instance == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return GameCanvas.instance;
    }

    static GameCanvas start() throws Exception {
        return start(new String[0]);
    }

    /**
     * Holds a key for a few frames, then lets it go.
     */
    static void press(int keyCode) throws Exception {
        GameCanvas.instance.keyPressed(keyCode);
        Thread.sleep(150);
        GameCanvas.instance.keyReleased(keyCode);
        Thread.sleep(100);
    }

    static Object get(Object owner, String name) throws Exception {
        Class type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    static int getInt(Object owner, String name) throws Exception {
        return ((Integer) get(owner, name)).intValue();
    }

    /**
     * The value of one of GameCanvas's private static scene numbers.
     */
    static int scene(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }

    static int sceneState() throws Exception {
        return getInt(GameCanvas.instance, "sceneState");
    }

    /**
     * Waits up to timeoutMs for the canvas to show the named scene; returns whether it did.
     */
    static boolean waitForScene(String name, long timeoutMs) throws Exception {
        int wanted = scene(name);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (sceneState() == wanted) {
                return true;
            }
            Thread.sleep(20);
        }
        return sceneState() == wanted;
    }

    /**
     * From launch to the main menu: waits for the sound prompt, answers it with the given key
     * and waits for the menu.
     */
    static GameCanvas toMainMenu(int soundKey) throws Exception {
        GameCanvas canvas = start();
        if (!waitForScene("sceneSoundPrompt", 10000)) {
            throw new IllegalStateException("no sound prompt");
        }
        press(soundKey);
        if (!waitForScene("sceneMainMenu", 20000)) {
            throw new IllegalStateException("no main menu");
        }
        return canvas;
    }

    /**
     * The 240x320 pixels (0xRRGGBB) the emulator last put on its screen.
     */
    static int[] screen() throws Exception {
        EmulatorContext context = (EmulatorContext) get(MIDletBridge.getMicroEmulator(), "emulatorContext");
        Image display = context.getDisplayComponent().getDisplayImage();
        int[] rgb = new int[240 * 320];
        display.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /**
     * Waits up to timeoutMs for the game to ask the platform to open an address; returns the
     * first address asked for, or null.
     */
    static String waitForUrl(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (urls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return urls.isEmpty() ? null : (String) urls.firstElement();
    }

    /**
     * Waits up to timeoutMs for the MIDlet to have told the host it is destroyed (the host then
     * shows its launcher instead of ending the JVM); returns whether it did.
     */
    static boolean waitForExit(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (MIDletBridge.getCurrentMIDlet() instanceof RenveNexMidlet && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return !(MIDletBridge.getCurrentMIDlet() instanceof RenveNexMidlet);
    }
}
