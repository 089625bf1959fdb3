/*
 * Plays the frames of one AnuArchive action. tick counts game frames, advances once the current
 * frame's duration times timeScale is used up, wraps to frame 0 while counting loops, and copies
 * the new frame's per-frame values into the public fields. paint and getRect read the current
 * frame's image slot, offsets and rectangles, mirroring them when transform is 1. setAction resets
 * the timer but keeps the frame index; only showFrame and a frame change inside tick load the
 * values.
 */
package lib.sprite.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the actions of an AnuArchive: keeps the current action and frame, advances them one game
 * frame per tick and draws the current frame at an anchor point.
 */
public final class TileLayer {

    private AnuArchive archive;
    private byte transform;
    /**
     * action and frame must be valid indices into archive.frames, or the next tick, paint or
     * getRect throws.
     */
    private int action;
    private int frame;
    /** Ticks spent in the current frame. */
    private int time;
    public int loopCount;
    /**
     * Multiplies each frame's duration: with 2, a frame of duration 3 lasts 6 ticks.
     */
    public int timeScale = 1;
    public boolean reversed;
    public boolean finished;
    public boolean paused;
    public boolean hidden;
    public boolean visible;
    public boolean hasOverlay;
    public boolean hasBackOverlay;
    public boolean eventFlag;
    public boolean hitFlag;
    public boolean moving;
    public boolean shakeEvent;
    public boolean shakeEnabled;
    public boolean flash;
    public boolean slowFlag;
    public int offsetX;
    public int offsetY;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int overlayCode;
    public int overlayBase;
    public int anchorX;
    public int anchorY;
    public int tileIndex;
    public int tileLayer;
    public int moveDir;
    public int moveStep;
    public int hitType;
    public int shakeDir;
    public int shakeAmount;
    public int slowSeconds;
    public int slowTarget;
    public int[] tileIds = new int[10];

    public TileLayer(AnuArchive archive, int unusedX, int unusedY) {
        this.archive = archive;
    }

    /**
     * 0 draws the frames as they are, 1 mirrors them horizontally.
     */
    public void setTransform(byte t) {
        this.transform = t;
    }

    public void setFrameIndex(int i) {
        // The timer is not reset and the values are not loaded, so the flags keep the previous
        // frame's values until the next frame change.
        this.frame = i;
    }

    public void setAction(int a) {
        // The frame index is kept, so it must also be valid in the new action.
        this.action = a;
        this.time = 0;
    }

    public void showFrame(int i) {
        // Restarts the frame and loads its values at once; TextRenderer picks its digit images
        // this way.
        this.frame = i;
        this.time = 0;
        loadFrame();
    }

    public int getAction() {
        return this.action;
    }

    public int getFrameIndex() {
        return this.frame;
    }

    /**
     * One game frame. The per-frame values are loaded only when the frame changes.
     */
    public void tick() {
        int[][][] frames = this.archive.frames[this.action];
        this.time++;
        // Example: with duration 2 and timeScale 1, time becomes 1 and then 2, and at 2 the frame
        // advances, so each frame shows for 2 ticks. A duration of 0 advances on every tick.
        if (this.time >= frames[this.frame][0][0] * this.timeScale) {
            this.time = 0;
            this.frame++;
            // Playback never stops here; after the last frame it wraps to 0, and callers read
            // loopCount or the finished flag to notice the end.
            if (this.frame >= frames.length) {
                this.frame = 0;
                this.loopCount++;
            }
            loadFrame();
        }
    }

    public void paint(Graphics g, int x, int y) {
        int[] head = this.archive.frames[this.action][this.frame][0];
        // A slot of -1 means no image, and nothing is drawn.
        Image image = head[1] < 0 ? null : this.archive.images[head[1]];
        if (image == null) {
            return;
        }
        // Mirroring flips the image around the anchor: with dx 0 and an image 16 wide, the left
        // edge is x normally and x - 16 when mirrored.
        if (this.transform == 1) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR,
                    x - head[2] - image.getWidth(), y + head[3], Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(image, x + head[2], y + head[3], Graphics.TOP | Graphics.LEFT);
        }
    }

    public int getRectCount() {
        // Each rectangle takes four ints.
        return this.archive.frames[this.action][this.frame][2].length / 4;
    }

    /**
     * Returns {x, y, w, h} of rectangle i of the current frame, relative to the anchor point.
     */
    public int[] getRect(int i) {
        int[] rects = this.archive.frames[this.action][this.frame][2];
        int x = rects[i * 4];
        if (this.transform == 1) {
            // The box is reflected around the anchor: x -8 with width 16 stays -8, and x 0 with
            // width 10 becomes -10.
            x = -x - rects[i * 4 + 2];
        }
        return new int[] {x, rects[i * 4 + 1], rects[i * 4 + 2], rects[i * 4 + 3]};
    }

    /**
     * Copies the current frame's values, in the order of AnuArchive.NAMES.
     */
    private void loadFrame() {
        // Values the .anu frame line did not name are 0, so they load as false or 0.
        int[] v = this.archive.frames[this.action][this.frame][1];
        this.reversed = v[0] != 0;
        this.finished = v[1] != 0;
        this.paused = v[2] != 0;
        this.hidden = v[3] != 0;
        this.visible = v[4] != 0;
        this.hasOverlay = v[5] != 0;
        this.hasBackOverlay = v[6] != 0;
        this.eventFlag = v[7] != 0;
        this.hitFlag = v[8] != 0;
        this.moving = v[9] != 0;
        this.shakeEvent = v[10] != 0;
        this.shakeEnabled = v[11] != 0;
        this.flash = v[12] != 0;
        this.slowFlag = v[13] != 0;
        this.offsetX = v[14];
        this.offsetY = v[15];
        this.boxX = v[16];
        this.boxY = v[17];
        this.boxWidth = v[18];
        this.boxHeight = v[19];
        this.overlayCode = v[20];
        this.overlayBase = v[21];
        this.anchorX = v[22];
        this.anchorY = v[23];
        this.tileIndex = v[24];
        this.tileLayer = v[25];
        this.moveDir = v[26];
        this.moveStep = v[27];
        this.hitType = v[28];
        this.shakeDir = v[29];
        this.shakeAmount = v[30];
        this.slowSeconds = v[31];
        this.slowTarget = v[32];
        // tileIds begin at value index 33, after the 33 named fields.
        for (int i = 0; i < 10; i++) {
            this.tileIds[i] = v[33 + i];
        }
    }
}
