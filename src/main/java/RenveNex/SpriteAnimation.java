/*
 * Wraps a TileLayer built from an AnuArchive, stepping it each tick and copying its per-frame
 * flags, offsets, hit box and overlay codes into public fields. It then paints the layer together
 * with extra frames drawn from the shared GameCanvas.overlayAnim layer. load() must run each tick
 * before those fields or paint are used, since paint reads the overlay codes and tile ids that
 * load() copied. setAction switches the layer's action and resets the random choices paint makes
 * once per action, the key table row and the scattered tile positions. Painting overlays changes
 * the transform, action and frame of the shared overlay layer, which later users then see.
 */
package RenveNex;

import javax.microedition.lcdui.Graphics;
import lib.sprite.core.AnuArchive;
import lib.sprite.core.TileLayer;

public final class SpriteAnimation {
	
    private AnuArchive tileSet;
    TileLayer sprite;
    /**
     * true maps to layer transform 0, false to 1.
     */
    private boolean mirrored;
    /**
     * Cleared by the first constructor and set by the second; when set, table-driven overlays are
     * drawn with the transform opposite to mirrored.
     */
    private boolean loopFlag;
    private int actionId;
    private int frameIndex;
    private boolean hasOverlay;
    private boolean hasBackOverlay;
    /**
     * Front overlay code from the layer: 1 to 99 is a 1-based frame of the overlay layer, while
     * above 99 the last two digits pick a column in a key table.
     */
    private int overlayCode;
    private int overlayBase;
    private boolean useAltTable;
    /**
     * Key table row for table overlays; it stays -1 until paint first draws one after setAction.
     */
    private int randomBase = -1;
    public boolean reversed;
    public boolean finished;
    public boolean paused;
    public boolean hidden;
    public boolean visible;
    public boolean eventFlag;
    public boolean hitFlag;
    public int offsetX;
    public int offsetY;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int anchorX;
    public int anchorY;
    public long timestamp;
    /**
     * 1-based row of GameCanvas.cellMasks used for the scattered tiles; tileLayer is the 1-based
     * overlay action they are drawn with.
     */
    private int tileIndex;
    private int tileLayer;
    /**
     * Per overlay layer, the 1-based overlay frame to scatter, or 0 for none; drawn records
     * whether that layer's positions were already chosen for this action.
     */
    private int[] tileIds = new int[GameCanvas.overlayCount];
    private boolean[] drawn = new boolean[GameCanvas.overlayCount];
    public boolean blinking;
    public boolean moving;
    public int moveDir;
    public int moveStep;
    public int hitType;
    public boolean shakeEvent;
    public boolean shakeEnabled;
    public int shakeDir;
    public int shakeAmount;
    public boolean flash;
    public boolean slowEvent;
    public int slowSeconds;
    public int slowTarget;

    /**
     * Starts on startAction at frame 0 with loopFlag clear; the third argument is not read.
     */
    public SpriteAnimation(AnuArchive tileSet, int startAction, int unused) {
        this.tileSet = tileSet;
        sprite = new TileLayer(this.tileSet, 0, 0);
        sprite.setTransform((byte) 0);
        sprite.setFrameIndex(0);
        sprite.setAction(startAction);
        sprite.showFrame(0);
        actionId = startAction;
        frameIndex = 0;
        mirrored = true;
        loopFlag = false;
        sprite.loopCount = 0;
    }

    /**
     * Starts on action 0 with loopFlag set; the other arguments are not read.
     */
    public SpriteAnimation(AnuArchive tileSet, int unusedA, int unusedB, boolean unusedFlag) {
        this.tileSet = tileSet;
        sprite = new TileLayer(this.tileSet, 0, 0);
        sprite.setTransform((byte) 0);
        sprite.setFrameIndex(0);
        sprite.setAction(0);
        sprite.showFrame(0);
        actionId = 0;
        frameIndex = 0;
        mirrored = true;
        loopFlag = true;
        sprite.loopCount = 0;
    }

    /**
     * Does nothing when the action and mirror are unchanged, unless restart is set. Otherwise it
     * restarts at frame 0 with a zero loop count. mirrored true maps to transform 0, false to 1.
     */
    public final void setAction(int newAction, boolean restart, boolean mirror) {
        if (actionId != newAction || restart || mirrored != mirror) {
            actionId = newAction;
            frameIndex = 0;
            mirrored = mirror;
            if (mirrored) {
                sprite.setTransform((byte) 0);
            } else {
                sprite.setTransform((byte) 1);
            }
            sprite.setFrameIndex(frameIndex);
            sprite.setAction(actionId);
            sprite.showFrame(frameIndex);
            sprite.loopCount = 0;
            randomBase = -1;
            // A fresh drawn array makes paint choose new scatter positions for the new action, and
            // the -1 above makes it draw a new key table row.
            drawn = new boolean[GameCanvas.overlayCount];
        }
    }

    /**
     * Touches only the wrapper's frame index and the loop count; the layer's own frame is not
     * moved, and the next load() copies frameIndex back from the layer.
     */
    public final void reset() {
        frameIndex = 0;
        sprite.loopCount = 0;
    }

    public final void paint(Graphics g, int x, int y) {
        // while blinking, every other frame is skipped
        if (!blinking || frameIndex % 2 != 0) {
            // Paint order sets depth: the back overlay, then the sprite, then the front overlay
            // and scattered tiles on top. Everything except the tiles draws at x, y.
            if (hasBackOverlay) {
                if (mirrored) {
                    GameCanvas.overlayAnim.sprite.setTransform((byte) 0);
                } else {
                    GameCanvas.overlayAnim.sprite.setTransform((byte) 1);
                }
                GameCanvas.overlayAnim.sprite.showFrame(overlayBase - 1);
                GameCanvas.overlayAnim.sprite.paint(g, x, y);
            }
            sprite.paint(g, x, y);
            if (hasOverlay) {
                if (mirrored) {
                    GameCanvas.overlayAnim.sprite.setTransform((byte) 0);
                } else {
                    GameCanvas.overlayAnim.sprite.setTransform((byte) 1);
                }
                if (overlayCode > 99) {
                    if (loopFlag) {
                        if (mirrored) {
                            GameCanvas.overlayAnim.sprite.setTransform((byte) 1);
                        } else {
                            GameCanvas.overlayAnim.sprite.setTransform((byte) 0);
                        }
                    }
                    // The row and table are chosen on the first table draw after setAction and
                    // then kept; the alternate table is used if the canvas player's action is 11
                    // at that moment. With code 105 and row 1, the frame is keyTable[1][5] or
                    // defaultKeyTable[1][5].
                    if (randomBase == -1) {
                        randomBase = RandomUtil.nextInt(0, 1);
                        if (GameCanvas.instance.player.action == 11) {
                            useAltTable = true;
                        } else {
                            useAltTable = false;
                        }
                    }
                    if (useAltTable) {
                        GameCanvas.overlayAnim.sprite.showFrame(GameCanvas.keyTable[randomBase][overlayCode % 100]);
                    } else {
                        GameCanvas.overlayAnim.sprite.showFrame(GameCanvas.defaultKeyTable[randomBase][overlayCode % 100]);
                    }
                } else {
                    GameCanvas.overlayAnim.sprite.showFrame(overlayCode - 1);
                }
                GameCanvas.overlayAnim.sprite.paint(g, x, y);
            }
            boolean hasTiles = false;
            // pick a random spot inside each marked grid cell, once per layer
            for (int layer = 0; layer < GameCanvas.overlayCount; layer++) {
                if (tileIds[layer] > 0) {
                    hasTiles = true;
                    if (!drawn[layer]) {
                        this.drawn[layer] = true;
                        // Cells are counted row-major. gridEdges[0] holds column edges and
                        // gridEdges[1] holds row edges, and the mask lists 1-based cell numbers.
                        // With 4 column edges there are 3 columns, so row 1, column 2 is slot 5
                        // and mask value 6. Unmarked cells get -1, -1. x is shifted by gridLeft and
                        // y by gridTop.
                        for (int row = 0; row < GameCanvas.gridEdges[1].length - 1; row++) {
                            for (int col = 0; col < GameCanvas.gridEdges[0].length - 1; col++) {
                                if (GameCanvas.indexOf(row * (GameCanvas.gridEdges[0].length - 1) + col + 1, GameCanvas.cellMasks[tileIndex - 1][layer]) >= 0) {
                                    GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][0] = RandomUtil.nextInt(GameCanvas.gridLeft + GameCanvas.gridEdges[0][col], GameCanvas.gridLeft + GameCanvas.gridEdges[0][col + 1]);
                                    GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][1] = RandomUtil.nextInt(GameCanvas.gridTop + GameCanvas.gridEdges[1][row], GameCanvas.gridTop + GameCanvas.gridEdges[1][row + 1]);
                                } else {
                                    GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][0] = -1;
                                    GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][1] = -1;
                                }
                            }
                        }
                    }
                }
            }
            // Tiles are drawn at the stored grid positions, not at x, y, in row, column, layer
            // order, so later layers draw over earlier ones in the same cell. scatterPositions is
            // static on GameCanvas and shared by every animation that scatters tiles.
            if (hasTiles) {
                for (int row = 0; row < GameCanvas.gridEdges[1].length - 1; row++) {
                    for (int col = 0; col < GameCanvas.gridEdges[0].length - 1; col++) {
                        for (int layer = 0; layer < GameCanvas.overlayCount; layer++) {
                            if (tileIds[layer] > 0 && GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][0] >= 0 && GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][1] >= 0) {
                                if (mirrored) {
                                    GameCanvas.overlayAnim.sprite.setTransform((byte) 0);
                                } else {
                                    GameCanvas.overlayAnim.sprite.setTransform((byte) 1);
                                }
                                // The shared overlay layer keeps this action after paint returns.
                                GameCanvas.overlayAnim.sprite.setAction(tileLayer - 1);
                                GameCanvas.overlayAnim.sprite.showFrame(tileIds[layer] - 1);
                                GameCanvas.overlayAnim.sprite.paint(g, GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][0], GameCanvas.scatterPositions[layer][row * (GameCanvas.gridEdges[0].length - 1) + col][1]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every field is zeroed before the layer is ticked, so a value the layer no longer reports
     * does not linger from the previous frame.
     */
    public final void load() {
        try {
            reversed = false;
            finished = false;
            paused = false;
            hidden = false;
            visible = false;
            hasOverlay = false;
            hasBackOverlay = false;
            eventFlag = false;
            hitFlag = false;
            offsetX = 0;
            offsetY = 0;
            boxX = 0;
            boxY = 0;
            boxWidth = 0;
            boxHeight = 0;
            overlayCode = 0;
            overlayBase = 0;
            anchorX = 0;
            anchorY = 0;
            tileIndex = 0;
            tileLayer = 0;
            moving = false;
            moveDir = 0;
            moveStep = 0;
            hitType = 0;
            shakeEvent = false;
            shakeEnabled = false;
            shakeDir = 0;
            shakeAmount = 0;
            flash = false;
            slowEvent = false;
            slowSeconds = 0;
            slowTarget = 0;
            // A new array is made on each call, so the tileIds array from an earlier tick is not
            // reused.
            tileIds = new int[GameCanvas.overlayCount];
            sprite.tick();
            actionId = sprite.getAction();
            frameIndex = sprite.getFrameIndex();
            reversed = sprite.reversed;
            finished = sprite.finished;
            paused = sprite.paused;
            hidden = sprite.hidden;
            visible = sprite.visible;
            hasOverlay = sprite.hasOverlay;
            hasBackOverlay = sprite.hasBackOverlay;
            eventFlag = sprite.eventFlag;
            hitFlag = sprite.hitFlag;
            offsetX = sprite.offsetX;
            offsetY = sprite.offsetY;
            boxX = sprite.boxX;
            boxY = sprite.boxY;
            boxWidth = sprite.boxWidth;
            boxHeight = sprite.boxHeight;
            overlayCode = sprite.overlayCode;
            overlayBase = sprite.overlayBase;
            anchorX = sprite.anchorX;
            anchorY = sprite.anchorY;
            tileIndex = sprite.tileIndex;
            tileLayer = sprite.tileLayer;
            moving = sprite.moving;
            moveDir = sprite.moveDir;
            moveStep = sprite.moveStep;
            hitType = sprite.hitType;
            shakeEvent = sprite.shakeEvent;
            shakeEnabled = sprite.shakeEnabled;
            shakeDir = sprite.shakeDir;
            shakeAmount = sprite.shakeAmount;
            flash = sprite.flash;
            slowEvent = sprite.slowFlag;
            slowSeconds = sprite.slowSeconds;
            slowTarget = sprite.slowTarget;
            for (int i = 0; i < GameCanvas.overlayCount; i++) {
                tileIds[i] = sprite.tileIds[i];
            }
        } catch (Exception e) {
            System.out.println("Action: " + actionId);
            e.printStackTrace();
        }
    }
}
