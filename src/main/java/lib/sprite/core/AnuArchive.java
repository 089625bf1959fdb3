package lib.sprite.core;

import animation.player.resource.ImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/*
 * The .anu format: a UTF-8 text file, one statement per line, tokens separated by spaces, '#'
 * starts a comment.
 *
 *   images N            the archive has image slots 0..N-1 (comes before the first action)
 *   action              starts the next action; actions are numbered from 0 in file order
 *   frame D S DX DY     adds a frame to the current action: it lasts D ticks (50 ms game frames)
 *                       and shows image slot S (-1 = none) with its top-left corner at (DX, DY)
 *                       from the anchor point
 *
 * A frame line may go on with any number of these, in any order:
 *
 *   rect X Y W H        a rectangle relative to the anchor point
 *   NAME=VALUE          a per-frame value of TileLayer, named as its field (booleans are 0 or 1);
 *                       tile0 .. tile9 set tileIds[0] .. tileIds[9]
 *
 * Example: an action of two frames, the second with a hit box and a flag.
 *
 *   images 1
 *   action
 *   frame 2 0 -8 -16
 *   frame 2 0 -8 -16 rect -8 -16 16 16 hitFlag=1 moveStep=3
 */

/**
 * An animation archive: its images and, for each action, the frames TileLayer plays.
 */
public final class AnuArchive {

    /** The per-frame value names, in the order of a frame's values array. */
    static final String[] NAMES = {
        "reversed", "finished", "paused", "hidden", "visible", "hasOverlay", "hasBackOverlay",
        "eventFlag", "hitFlag", "moving", "shakeEvent", "shakeEnabled", "flash", "slowFlag",
        "offsetX", "offsetY", "boxX", "boxY", "boxWidth", "boxHeight", "overlayCode", "overlayBase",
        "anchorX", "anchorY", "tileIndex", "tileLayer", "moveDir", "moveStep", "hitType", "shakeDir",
        "shakeAmount", "slowSeconds", "slowTarget",
        "tile0", "tile1", "tile2", "tile3", "tile4", "tile5", "tile6", "tile7", "tile8", "tile9"
    };

    Image[] images;
    /** [action][frame] = {{duration, slot, dx, dy}, values, {x, y, w, h, x, y, w, h, ...}}. */
    int[][][][] frames;

    public static AnuArchive load(String path, boolean unused, ImageSource images) throws IOException {
        InputStream in = AnuArchive.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing " + path);
        }
        AnuArchive archive = new AnuArchive();
        Vector actions = new Vector();
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer line = new StringBuffer();
        try {
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    archive.parseLine(line.toString(), actions, path, images);
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
        } catch (RuntimeException e) {
            throw new IOException(path + ": " + e);
        } finally {
            reader.close();
        }
        archive.frames = new int[actions.size()][][][];
        for (int a = 0; a < actions.size(); a++) {
            Vector frames = (Vector) actions.elementAt(a);
            archive.frames[a] = new int[frames.size()][][];
            frames.copyInto(archive.frames[a]);
        }
        return archive;
    }

    private void parseLine(String line, Vector actions, String path, ImageSource source) {
        int hash = line.indexOf('#');
        if (hash >= 0) {
            line = line.substring(0, hash);
        }
        String[] t = split(line);
        if (t.length == 0) {
            return;
        }
        if (t[0].equals("images")) {
            this.images = new Image[Integer.parseInt(t[1])];
            for (int s = 0; s < this.images.length; s++) {
                this.images[s] = source.getFrames(path, s)[0];
            }
        } else if (t[0].equals("action")) {
            actions.addElement(new Vector());
        } else if (t[0].equals("frame")) {
            int[] head = new int[4];
            for (int i = 0; i < 4; i++) {
                head[i] = Integer.parseInt(t[i + 1]);
            }
            int rectCount = 0;
            for (int i = 5; i < t.length; i++) {
                if (t[i].equals("rect")) {
                    rectCount++;
                }
            }
            int[] values = new int[NAMES.length];
            int[] rects = new int[rectCount * 4];
            int r = 0;
            for (int i = 5; i < t.length; i++) {
                if (t[i].equals("rect")) {
                    for (int k = 0; k < 4; k++) {
                        rects[r++] = Integer.parseInt(t[++i]);
                    }
                } else {
                    int eq = t[i].indexOf('=');
                    values[indexOf(t[i].substring(0, eq))] = Integer.parseInt(t[i].substring(eq + 1));
                }
            }
            ((Vector) actions.lastElement()).addElement(new int[][] {head, values, rects});
        } else {
            throw new IllegalArgumentException(line);
        }
    }

    private static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static String[] split(String line) {
        Vector tokens = new Vector();
        line = line.trim();
        int i = 0;
        while (i < line.length()) {
            int j = line.indexOf(' ', i);
            if (j < 0) {
                j = line.length();
            }
            if (j > i) {
                tokens.addElement(line.substring(i, j));
            }
            i = j + 1;
        }
        String[] t = new String[tokens.size()];
        tokens.copyInto(t);
        return t;
    }
}
