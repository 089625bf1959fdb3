package RenveNex;

import lib.sprite.core.AnuArchive;

/**
 * Runs the commands of a level script on the canvas's script screen. A command is an opcode and
 * its arguments:
 * BEGIN id (the script is in progress and will not run again), PAN x y (camera to x, y), DIALOG
 * index (world.dialogs[index], with the half_NN.anu portrait when portrait NN is above 0), WAIT
 * ms, FADE color ms text textColor (text -1 shows none), PROMPT (yes/no), GUIDE, COUNTDOWN ms,
 * SPAWNER route, MOVE actor x y, CLIP actor clip nextAction. An actor is the player for 0,
 * otherwise the sprite with that id; MOVE and CLIP hold the script until the actor is done.
 */
public final class SkillController {

    public static final int BEGIN = 0;
    public static final int PAN = 1;
    public static final int DIALOG = 2;
    public static final int WAIT = 3;
    public static final int FADE = 4;
    public static final int PROMPT = 5;
    public static final int GUIDE = 6;
    public static final int COUNTDOWN = 7;
    public static final int SPAWNER = 8;
    public static final int MOVE = 9;
    public static final int CLIP = 10;

    private GameCanvas canvas;
    private GameWorld world;

    public SkillController(GameCanvas canvas, GameWorld world) {
        this.canvas = canvas;
        this.world = world;
    }

    public final void execute(int[] command) {
        switch (command[0]) {
            case BEGIN: {
                this.world.inScript = true;
                int[] ids = new int[this.world.finishedScriptIds.length + 1];
                System.arraycopy(this.world.finishedScriptIds, 0, ids, 0, this.world.finishedScriptIds.length);
                ids[ids.length - 1] = command[1];
                this.world.finishedScriptIds = ids;
                break;
            }
            case PAN:
                this.canvas.targetX = command[1];
                this.canvas.targetY = command[2];
                this.canvas.phaseDone = false;
                this.canvas.phase = 1;
                break;
            case DIALOG: {
                this.canvas.slotIdx = command[1];
                this.canvas.scroll = 0;
                this.canvas.revealed = 0;
                this.canvas.revealDone = false;
                this.canvas.lastCharTime = System.currentTimeMillis();
                int portrait = this.world.dialogs[command[1]].portrait;
                if (portrait > 0) {
                    try {
                        this.canvas.dialogArchive = AnuArchive.load(this.canvas.resPath + "half_" + (portrait < 10 ? "0" : "") + portrait + ".anu", false, SpriteImageLoader.getInstance());
                        this.canvas.dialogAnim = new SpriteAnimation(this.canvas.dialogArchive, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.canvas.levelActive = false;
                this.canvas.phase = 2;
                break;
            }
            case WAIT:
                this.canvas.waitDelay = command[1];
                this.canvas.waitStart = System.currentTimeMillis();
                this.canvas.timeoutReady = false;
                break;
            case FADE:
                this.canvas.fadeColor = command[1];
                this.canvas.fadeDuration = command[2];
                this.canvas.fadeTextOn = command[3] >= 0;
                this.canvas.fadeTextIdx = command[3];
                this.canvas.fadeTextColor = command[4];
                this.canvas.fadeStart = System.currentTimeMillis();
                this.canvas.phaseDone = false;
                this.canvas.fadeOn = true;
                break;
            case PROMPT:
                this.canvas.promptOpen = true;
                break;
            case GUIDE:
                this.canvas.guideOn = true;
                break;
            case COUNTDOWN:
                this.canvas.timerMs = command[1];
                this.canvas.timerOn = true;
                break;
            case SPAWNER:
                this.canvas.pendingSpawner = command[1];
                break;
            case MOVE: {
                Soldier actor = this.actor(command[1]);
                actor.anchorX = command[2];
                actor.anchorY = command[3];
                actor.moveDir = command[2] > actor.x ? 1 : 2;
                actor.vertDir = command[3] > actor.y ? 3 : 4;
                this.hold(actor, 9);
                break;
            }
            case CLIP: {
                Soldier actor = this.actor(command[1]);
                actor.lastFrame = command[2];
                actor.nextAction = command[3];
                this.hold(actor, 101);
                break;
            }
        }
    }

    private Soldier actor(int id) {
        if (id == 0) {
            return this.world.player;
        }
        Sprite node = this.world.sprites.first();
        while (node.id != id) {
            node = node.next();
        }
        return (Soldier) node;
    }

    /**
     * Starts the actor's action and holds the script until the actor reports it done.
     */
    private void hold(Soldier actor, int action) {
        actor.endFlag = 1;
        actor.busy = false;
        actor.action = action;
        this.canvas.phaseDone = false;
    }
}
