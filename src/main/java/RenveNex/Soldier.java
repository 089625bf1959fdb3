package RenveNex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * Extends Sprite with a link to the canvas (game) and holds combat stats, the clip chains for the
 * combo and the chained finisher, and a large set of route flags whose combination picks the
 * branch that advanceRoute, updateQueue and update take on each frame.
 */
public final class Soldier extends Sprite {

    /**
     * Set by spawn from world.templates; supplies id, maxHp, maxEnergy, the hp and energy bases
     * and the skills array read by runScript and the non-player update. It is null until spawn, so
     * spawn must run before anything reads it.
     */
    public SpriteTemplate template;      // 精灵模板
    /**
     * Main animation. spawn keeps an existing one in the player setup but always builds a new one
     * for other sprites; update, render and playAnimation dereference it, and die clears it for
     * the player on the failure path.
     */
    public SpriteAnimation anim;          // 精灵动画
    /**
     * Set in attackTick when the attacker's critical multiplier applies; while set, update
     * advances critIcon and clears the flag once the icon finishes one loop.
     */
    private boolean bonusHit;
    /**
     * On the attacker it doubles the damage in attackTick; on a sprite hit by a non-player it
     * doubles the energy gained. While set, update advances glowAnim and render draws it; this
     * class never clears the flag.
     */
    public boolean glow;
    /**
     * Set by startAnimation and by the arrival step of every walk; the finish switch in update
     * clears it once the current clip has looped, and most action cases start a clip only while it
     * is false, so clearing it restarts the current action's clip on the next frame.
     */
    public boolean busy;                 // true=动画播放中, 无法执行新动作
    /**
     * Side used for knockback speed: 1 gives a negative x speed and 2 a positive one in actions
     * 22, 23 and 33. spawn sets it equal to heading, and runScript sets it on the player when a
     * hit lands.
     */
    public int facing;
    /**
     * playAnimation mirrors the clip when this is 2; for any value other than 1 or 2 it sets no
     * clip at all but still records lastFrame.
     */
    public int heading;					//  1 右.	 2 左
    /**
     * Horizontal walk selector read by actions 2, 9 and 21: 1 gives +moveSpeedX and 2 gives
     * -moveSpeedX. The route code writes 5 on arrival, which matches no case and so adds no
     * horizontal speed.
     */
    public int moveDir;
    /**
     * Vertical walk selector: 3 gives +moveSpeedY (y grows) and 4 gives -moveSpeedY; 6, written at
     * spawn and on arrival, matches no case.
     */
    public int vertDir;
    /**
     * Current state of the per-frame state machine in update; some values are handled by both the
     * player and the non-player branch and others by only one. Setting a value with busy false
     * makes the next update start that state's clip.
     */
    public int action;

    /* 上一个播放的动画索引 */
    public int lastFrame;

    /**
     * Milliseconds think accumulates before it runs its body; spawn sets 500, so spawning and
     * wandering are checked about twice per 1000 ms of accumulated tickDelta.
     */
    private int tickPeriod;
    /**
     * Accumulator for think; only tickPeriod is subtracted when a step runs, so the excess carries
     * over instead of being lost.
     */
    private long tickElapsed;


    /**
     * Set to -1 by the constructor and filled in by spawn; attackTick lowers it and clamps it at
     * 0, and hp 0 decides between the death clip (action 8) and the get-up clip (action 10) when a
     * knockback clip ends.
     */
    public int hp;
    /**
     * Raised by hits in attackTick and capped at template.maxEnergy; -1 until spawn.
     */
    public int energy;
    /**
     * Clip indices of the combo played by action 11. The field sequence points at this static row,
     * so every instance reads the same array.
     */
    public static int[][] frameSetA = {{7, 8, 9, 10, 11, 0}};

    /**
     * Clip list for action 11; each frame event during the combo starts the clip at seqLast + 1.
     */
    public int[] sequence;
    private int seqIndex;   // 当前在连锁动作列表中的位置
    /**
     * Index of the clip last started in the combo; the waiting branch of action 11 compares it
     * with seqIndex.
     */
    private int seqLast;    // 上一个位置, 检测动作是否已切换


    /**
     * Clip indices for the chained action 17: clips 17 to 21, then 22 three times, then 23; the
     * trailing 0 is the end marker the finish switch tests for.
     */
    public static int[][] frameSetB = {{17, 18, 19, 20, 21, 22, 22, 22, 23, 0}};
    /**
     * Chain played by action 17; like sequence it refers to the shared static row.
     */
    public int[] frames;
    /**
     * Index of the next clip to start in frames. Action 17 sets it to 1 after starting the first
     * clip, so a hit while it is still 1 belongs to the first clip.
     */
    private int frameIdx;
    /**
     * Index of the clip now playing; the finish switch advances only when frameIdx differs from
     * it, and both go back to 0 when the chain ends.
     */
    private int framePrev;
    private GameCanvas game;
    /**
     * Target x for action 9: horizontal speed drops to 0 once x passes it in the walking
     * direction.
     */
    public int anchorX;
    /**
     * Target y for action 9, tested the same way for vertical movement.
     */
    public int anchorY;
    /**
     * Vertical part of the knockback speed: 3 gives +stepY, 4 gives -stepY, 1 gives +stepYLong, 2
     * gives -stepYLong, any other value none. runScript sets it on the player from the y
     * difference to the attacker.
     */
    public int aimDir;
    /**
     * Knockback speeds. A slow event in update can replace them with world.knockbackX, knockbackY
     * and knockbackYLong divided by the time scale, so these starting values hold only until such
     * a slow.
     */
    public int stepX = 60;
    public int stepY = 20;
    public int stepYLong = 30;
    /**
     * facing captured when action 17 starts and written back before each later clip of the chain.
     */
    private int savedFacing;
    /**
     * Sprite that last hit this one. attackTick reads its action, turnPhase, critical and glow and
     * calls isPlayer on it, so it must be set before a knockback action (22, 23 or 33) starts.
     */
    public Soldier target;
    /**
     * Kept on the attacker and advanced by each hit it lands in attackTick: 0 deals the base
     * damage, 1 adds the bonus, 2 subtracts it, and then it wraps back to 0.
     */
    private int turnPhase;
    public int slot;

    /**
     * Invulnerability window: while it is set on the player, runScript skips its hits, and update
     * ends the window after timerLimit ms, making the sprite interruptible again and stopping the
     * blinking.
     */
    private boolean timerActive;
    private long timerStart;
    /**
     * Length of the window in ms; die sets 5000 on a revive.
     */
    private long timerLimit = 2000L;
    private long lastTick;
    /**
     * Interval of the stuck check in action 9: every 2000 ms the tracked position is compared with
     * its last value and an unchanged one ends the move.
     */
    private long tickLimit = 2000L;
    /**
     * Set by runScript when the first skill's id modulo 1000 is 841; such a skill reacts to every
     * hit frame without the range and hit-rectangle tests.
     */
    private boolean special;
    /**
     * Reach passed to world.attackInRange by actions 11, 12, 14 and 18, and the vertical band
     * runScript uses for most skills.
     */
    private int searchRange = 15;
    /**
     * Reach used by action 17 for every clip after the first.
     */
    private int reachRange = 30;

    /**
     * On the attacker, scales damage in attackTick by world.critPercent / 100 and makes the victim
     * show the crit icon.
     */
    public boolean critical;
    /**
     * Group and state of this sprite's route; attackTick reads route.state and route.group.id, so
     * it must be set on any sprite the player can hit.
     */
    public Route route;
    /**
     * Set when the player hits a sprite of the same route group; update plays alertIcon once and
     * then clears it.
     */
    public boolean alerted;
    /**
     * Action the player switches to when a 101 clip finishes.
     */
    public int nextAction;
    /**
     * When 1, finishing a scripted clip (101, 114, 115, 121, 123) or leaving action 9 through
     * resetToIdle sets game.phaseDone.
     */
    public int endFlag;
    /**
     * Plays recoveryAnim once in update, then clears itself.
     */
    public boolean hasEffect;
    /**
     * Combo cutoff: action 11 sets it false when the combo starts; while it is true, a frame event
     * after the combo has advanced ends the current clip.
     */
    private boolean waiting;
    /**
     * Plays flashAnim once, drawn over the sprite, then clears itself.
     */
    public boolean flash;
    /**
     * node1 and node2 index world.positionNodes; node3 indexes positionNodes in the room exit leg
     * but positionTargets in the checkout walk. routeTo resets all three to 0 before planning.
     */
    public int node1 = 0;                      ///第一次行动节点
    public int node2 = 0;                      ///第二次行动节点
    public int node3 = 0;                       ///第三次行动节点
    /**
     * Set by routeTo when the target's x already matches the current column, so no sideways leg is
     * needed and advanceRoute goes from node1 straight to the target.
     */
    public boolean reachedGoal = false;
    /**
     * Phase flags for advanceRoute: queued means the leg to node1 is pending; ascending with
     * reachedGoal means the vertical leg to the target; ascending alone means the sideways leg to
     * node2; returning without ascending means the last vertical leg from node2 to the target.
     */
    public boolean ascending = false;
    public boolean returning = false;
    public boolean queued = false;
    /**
     * Edge flag for every walk in this class: true means the walk still has to start, so the next
     * frame sets the walk action and clears it; arrival snaps the position and sets it again for
     * the next leg.
     */
    public boolean moveStarted = false;
    /**
     * True when moveUpQueue still has to do its one-time setup (lower queueLength, remember
     * savedX); cleared during the step and set again on arrival.
     */
    private boolean resetPending = true;
    /**
     * Gate for advanceRoute in update; routeTo sets it and updateQueue clears it, since queue work
     * replaces the route.
     */
    public boolean moveReady = false;
    /**
     * Set by startLevel on a sprite it stops mid-walk (action 2); resumeWalk lets it walk on.
     */
    public boolean walkHeld = false;
    /**
     * Index of the chosen target in world.positionTargets, also used as the shelf column in
     * world.shelfStock and as the goods icon clip.
     */
    public int positionId;
    /**
     * Leg selectors: routeTo gives each a distinct nonzero value and sets to 0 the ones the plan
     * needs. stepOne and stepTwo walk toward smaller or larger y to node1, stepThree and stepFour
     * left or right to node2, stepFive and stepSix toward smaller or larger y to the target;
     * stepIdle is only reset.
     */
    public int stepIdle = 0;
    public int stepOne = 1;
    public int stepTwo = 2;
    public int stepThree = 3;
    public int stepFour = 4;
    public int stepFive = 5;
    public int stepSix = 6;

    /**
     * Not set true in this class. When set, arrivals point node3 at 9 and the checkout walk at the
     * end of advanceRoute runs, which clears it and sets world.checkoutReady.
     */
    public boolean checkoutQueued = false;
    /**
     * Refill request: when set, arriving out of the room or at the target turns into barrier work
     * (atFinal and queueing) instead of ending the route. advanceRoute, updateQueue and routeTo
     * clear it.
     */
    public boolean refillQueued = false;
    /**
     * True at the room spot (positionTargets[9]); routeTo then plans through node 9 and
     * advanceRoute first walks right out of the room.
     */
    public boolean inRoom = false;
    /**
     * True at positionTargets[8] or after arriving at target 9; a route from here starts by
     * walking toward larger y to node1.
     */
    private boolean atFinal = false;
    /**
     * Set once a paying customer has reached node1's row; the queue-slot step runs only after it.
     */
    public boolean routeDone = false;
    /**
     * Counts entries started by think; it starts at 1 and entries stop once it passes spawnLimit,
     * so a limit of 3 allows three entries (at counts 1, 2 and 3).
     */
    public int spawnCount = 1;
    /**
     * Set when the entry walk reaches node 0; think then routes the sprite to random targets
     * whenever moveReady is false.
     */
    public boolean wantsWander = false;
    /**
     * Entry walk: set by think, walks right until node 0's x and then enables wandering.
     */
    public boolean spawnPending = false;
    public int goodsTaken = 0;     ///商品拿取数量
    /**
     * Set once goodsTaken reaches itemCount; updateQueue then walks the customer to the queue, and
     * render shows goods clip 8.
     */
    private boolean readyToPay = false;
    /**
     * Blocks spawning and wandering in think; set while waiting at an empty shelf and when a queue
     * slot is taken.
     */
    private boolean paying = false;
    /**
     * Gate for updateQueue in update.
     */
    public boolean queueing = false;
    /**
     * Set when the customer holds a queue slot; update then moves it into the report row and
     * through checkout.
     */
    public boolean inQueue = false;
    /**
     * Checkout in progress: waits for the alert icon, then pays and walks off.
     */
    public boolean checkingOut = false;
    /**
     * True in the row laneOffset pixels toward smaller y from node1's row, where checkout starts.
     */
    public boolean inReportRow = false;
    /**
     * One-shot wait: set together with a play of alertIcon and cleared by update when the icon
     * completes a loop. Shelf and checkout steps wait on it, so the icon's length is the wait
     * time.
     */
    public boolean awaiting = false;
    /**
     * Draws the goods icon for positionId; think sets it when sending the customer to a random
     * slot, and arrival at a stocked shelf clears it.
     */
    public boolean showIcon = false;
    private SpriteAnimation alertIcon;
    private SpriteAnimation goodsIcon;
    /**
     * Refills the player carries; each restock spends one, and the barrier walk at the final spot
     * sets it back to maxQuantity.
     */
    public int quantity = 3;
    public int maxQuantity = 3;
    /**
     * Barrier walk phase: false for the step toward smaller y, true for the step back.
     */
    private boolean barrierOpen = false;
    /**
     * Plays paymentIcon once between the two barrier steps; the step back waits until it clears.
     */
    private boolean barrierPending = false;
    private SpriteAnimation paymentIcon;
    private SpriteAnimation critIcon;
    private SpriteAnimation glowAnim;
    private SpriteAnimation flashAnim;
    public SpriteAnimation recoveryAnim;
    /**
     * Items this customer wants, drawn from itemRange when think starts an entry; checkout pays 50
     * per item.
     */
    private int itemCount = 0;
    /**
     * Time the current empty-shelf wait level began.
     */
    public long pauseStart = 0L;
    /**
     * Waiting at an empty shelf; render then shows goods clip 8 + pauseCount.
     */
    public boolean paused = false;
    /**
     * Wait level from 0 to 3; it rises every 4000 ms of empty-shelf waiting and picks the wait
     * icon clip.
     */
    public int pauseCount = 0;
    /**
     * Leaving: walk to node 0's row, then left off screen, then the death clip removes the sprite.
     */
    public boolean leaving = false;
    public boolean leaveReady = false;
    /**
     * Set on reaching the report row and cleared when checkout pays; only sprites with it set
     * shift forward through moveUpQueue.
     */
    public boolean reportReady = false;
    /**
     * Spacing in pixels between queue slots, and the distance of the report row from node1's row.
     */
    public int laneOffset = 20;
    /**
     * x at the start of the current moveUpQueue step.
     */
    public int savedX = 0;
    /**
     * Slot index reserved when a customer walks into the queue from the left.
     */
    private int queueSlot = 0;

    /**
     * Builds the overlay animations from the canvas archives, points frames and sequence at the
     * shared static rows (the same arrays, not copies) and marks hp and energy as -1 until spawn;
     * template and anim stay null here.
     */
    public Soldier(GameCanvas parent, GameWorld gameW) {
        super(gameW);
        this.game = parent;
        this.paymentIcon = new SpriteAnimation(this.game.addArchive, 2, 0);
        this.goodsIcon = new SpriteAnimation(this.game.pickArchive, 0, 0);
        this.alertIcon = new SpriteAnimation(this.game.alertArchive, 0, 0);
        this.frames = frameSetB[0];
        this.sequence = frameSetA[0];
        this.critIcon = new SpriteAnimation(this.game.comboArchive, 0, 0);
        this.glowAnim = new SpriteAnimation(this.game.sunArchive, 0, 0);
        this.flashAnim = new SpriteAnimation(this.game.screenArchive, 0, 0);
        this.recoveryAnim = new SpriteAnimation(this.game.addArchive, 0, 0);
        this.hp = -1;
        this.energy = -1;
    }

    /**
     * Places the sprite at (spawnX, spawnY) and sets its stats. The pair (0, 0) selects the
     * player-controlled setup with the player sizes and speeds; any other pair builds a sprite
     * from templates[spriteIdx] and animData[animIdx] with the enemy sizes and speeds. Those
     * sprites read world.player.x to choose a side, so the player must already exist. The sprite
     * ends in action 1 with busy false, and super.init runs last.
     */
    public final void spawn(int spriteIdx, int animIdx, int spawnX, int spawnY) {
        this.bonusHit = false;
        if (spriteIdx == 0 && animIdx == 0) {
            // The player setup keeps an existing template and animation across respawns and only
            // creates missing ones.
            if (this.template == null) {
                this.template = world.templates[spriteIdx];
            }

            if (this.anim == null) {
                this.anim = new SpriteAnimation(world.animData[animIdx], 0, 0, true);
            }

            this.halfWidth = world.playerHalfWidth;
            this.height = world.playerHeight;
            this.depth = world.playerDepth;
            this.moveSpeedX = world.playerSpeedX;
            this.moveSpeedY = world.playerSpeedY;
            this.playerControlled = true;
        } else {
            // Other sprites always get a fresh template reference and a new animation, replacing
            // whatever an earlier spawn left.
            this.template = null;
            this.anim = null;
            this.id = world.templates[spriteIdx].id;
            this.template = world.templates[spriteIdx];
            this.halfWidth = world.enemyHalfWidth;
            this.height = world.enemyHeight;
            this.depth = world.enemyDepth;
            this.moveSpeedX = world.enemySpeedX;
            this.moveSpeedY = world.enemySpeedY;
            this.anim = new SpriteAnimation(world.animData[animIdx], 0, 0);
            this.playerControlled = false;
        }

        this.id = this.template.id;
        if (isPlayer()) {
            this.heading = 1;
            this.moveDir = 1;
            this.vertDir = 6;
            this.facing = this.heading;
            world.onPlayerSpawn();
            this.hp = this.template.maxHp;
            this.energy = this.template.maxEnergy;
        } else {
            // These sprites start turned toward the player: spawning right of the player gives
            // heading 2, otherwise heading 1.
            if (spawnX > world.player.x) {
                this.heading = 2;
                this.moveDir = 2;
                this.vertDir = 6;
                this.facing = this.heading;
            } else {
                this.heading = 1;
                this.moveDir = 1;
                this.vertDir = 6;
                this.facing = this.heading;
            }

            // hp and energy are the template bases times the difficulty scale; hpBase 40 with
            // scale 2 gives 80.
            this.hp = this.template.hpBase * this.game.difficultyScale[0];
            this.energy = this.template.energyBase * this.game.difficultyScale[0];
        }
        // Clip 0 with action 1 and busy false makes the next update start idle; tickPeriod 500
        // throttles think.
        this.playAnimation(0, true);
        this.action = 1;
        this.busy = false;
        this.tickPeriod = 500;
        // Ids ending in 85 set up the sentry at the spawn point.
        int enemyType = this.id % 100;
        if (enemyType == 85) {
            world.sentryActive = true;
            // Both sentry animations use the last entry of animData.
            world.sentryAnimA = new SpriteAnimation(world.animData[world.animData.length - 1], 0, 0, true);
            world.sentryAnimB = new SpriteAnimation(world.animData[world.animData.length - 1], 0, 0, true);
            world.sentryX = spawnX;
            world.sentryY = spawnY;
        }

        super.init(null, spawnX, spawnY, 0, 0, 0, 1000, 0);
    }

    /**
     * Applies one hit to this sprite, with target as the attacker; update calls it when a
     * knockback action (22, 23 or 33) starts its clip. A non-player attacker deals its first
     * skill's damage; the player deals damage from its current action and level. Then hp drops,
     * hit-tier and kill counters update, a boss death can end the battle, and a hp trigger can
     * start a script.
     */
    private void attackTick() {
        // hp 0 is raised to 1 first, so a hit that deals 0 damage leaves the sprite alive at 1 hp.
        if (this.hp == 0) {
            this.hp = 1;
        }

        int damage = 0;
        /* 动作类型→伤害参数基址 */
        int base;
        // Hit by a non-player: damage is the attacker's first skill damage times the difficulty
        // scale and is added to game.totalDamage. This sprite gains (damage * 2) / energyDivisor
        // energy, doubled while glowing and capped at maxEnergy: damage 30 with divisor 20 gives
        // 3, or 6 with glow.
        if (!target.isPlayer()) {
            base = this.target.template.skills[0].damage;
            damage = base * this.game.difficultyScale[0];
            this.game.totalDamage += damage;
            int mpGain = (damage << 1) / world.energyDivisor;
            if (this.glow) mpGain <<= 1;

            this.energy += mpGain;
            if (this.energy > this.template.maxEnergy) {
                this.energy = this.template.maxEnergy;
            }
        } else {
            // Hit by the player: base plus step times player level, with a bonus of that damage
            // divided by the attack's divisor. hitBase11 10, hitStep11 2 and level 5 give 20, and
            // a divisor of 5 gives bonus 4. Player actions outside this list leave damage and
            // bonus at 0.
            int bonus = 0;
            if (this.target.action == 11 || this.target.action == 18) {
                base = this.game.hitBase11;
                damage = base + this.game.hitStep11 * this.game.playerLv;
                bonus = damage / this.game.hitDiv11;
            } else if (this.target.action == 12) {
                base = this.game.clashBase;
                damage = base + this.game.clashStep * this.game.playerLv;
                bonus = damage / this.game.clashBonus;
            } else if (this.target.action == 14) {
                base = this.game.shockBase;
                damage = base + this.game.shockStep * this.game.playerLv;
                bonus = damage / this.game.shockBonus;
            } else if (this.target.action == 15) {
                base = this.game.skillBase;
                damage = base + this.game.skillStep * this.game.playerLv;
                bonus = damage / this.game.skillBonus;
            } else if (this.target.action == 17) {
                base = this.game.musouBase;
                damage = base + this.game.musouStep * this.game.playerLv;
                bonus = damage / this.game.musouBonus;
            }
            // 三段循环: 正常 / 加成 / 削减
            if (this.target.turnPhase == 1) {
                damage += bonus;
            } else if (this.target.turnPhase == 2) {
                damage -= bonus;
            }

            // The phase lives on the attacker: from phase 0, three hits with damage 20 and bonus 4
            // deal 20, 24 and 16.
            this.target.turnPhase++;
            if (this.target.turnPhase > 2) {
                this.target.turnPhase = 0;
            }

            // Critical multiplies before dividing, so damage 20 with critPercent 150 gives 3000 /
            // 100 = 30; glow then doubles the result.
            if (this.target.critical) {
                this.bonusHit = true;
                damage = damage * world.critPercent / 100;
            }

            if (this.target.glow) {
                damage <<= 1;
            }
            int mpGain;
            // Only actions 11 and 18 refill the player's energy, by damage / energyDivisor after
            // the critical and glow scaling, capped at maxEnergy.
            if (this.target.action == 11 || this.target.action == 18) {
                mpGain = damage / world.energyDivisor;
                world.player.energy += mpGain;
                if (world.player.energy > world.player.template.maxEnergy) {
                    world.player.energy = world.player.template.maxEnergy;
                }
            }

            // While this sprite's route state is 0, a player hit wakes each route in world.routes
            // sharing its group id, for as long as world.routesActive stays true.
            if (this.route.state == 0) {
                for (int i = 0; i < world.routes.length && world.routesActive; ++i) {
                    if (this.route.group.id == world.routes[i].group.id) {
                        boolean remove = true;
                        Message[] messages = world.routes[i].messages;
                        if (messages.length > 0) {

                            // Only the first message is examined. When its current entry has type
                            // 0, it spawns repeats enemies for the route unless the route has
                            // dialogs; then nothing is spawned, remove becomes false and the entry
                            // index stays put. Otherwise the index moves to the next entry.
                            Message msg = world.routes[i].messages[0];
                            if (msg.types[msg.index] == 0) {
                                if (msg.repeats[msg.index] > 0) {
                                    for (int j = 0; j < msg.repeats[msg.index]; ++j) {
                                        if (world.routes[i].dialogs.length > 0) {
                                            remove = false;
                                            break;
                                        }

                                        world.spawnRouteEnemy(world.routes[i]);
                                    }
                                }
                                msg.index += 1;
                                if (!remove) {
                                    msg.index -= 1;
                                }
                            }
                        }

                        // Each sprite still in world.sprites from that group is alerted and keeps
                        // the route open. Every node is cast to Soldier, so the list may hold only
                        // Soldier sprites.
                        for (Sprite node = world.sprites.first();
                             node != null;
                             node = node.next()) {
                            Soldier other = (Soldier) node;
                            if (other.route.group.id == world.routes[i].group.id) {
                                remove = false;
                                other.alerted = true;
                            }
                        }

                        // A route with nothing left to wait for is closed (state 3); otherwise it
                        // becomes active (state 2) and the world recomputes route state. The value
                        // is written both to routeStates and to the route itself.
                        if (remove) {
                            world.routeStates[i] = 3;
                            world.routes[i].state = 3;
                        } else {
                            world.routeStates[i] = 2;
                            world.routes[i].state = 2;
                            world.updateRouteState();
                        }

                        // A route with dialogs starts its first dialog's script and records the
                        // route index in pendingSpawner.
                        if (world.routes[i].dialogs.length > 0) {
                            this.game.startLevel(world.routes[i].dialogs[0].scriptId);
                            this.game.pendingSpawner = i;
                        }
                    }
                }
            }
        }

        // hp never goes below 0.
        this.hp -= damage;
        if (this.hp < 0) {
            this.hp = 0;
        }

        // Both outcomes set the same tier flags for a player hit: a normal sprite sets normalHit,
        // an elite also sets normalHit, a boss sets all three; flags already set stay set.
        if (this.hp > 0) {
            if (this.target.isPlayer()) {
                if (isNormal() && !this.game.normalHit) {
                    this.game.normalHit = true;
                }

                if (isElite() && !this.game.eliteHit) {
                    this.game.eliteHit = true;
                    this.game.normalHit = true;
                }

                if (isBoss() && !this.game.bossHit) {
                    this.game.bossHit = true;
                    this.game.eliteHit = true;
                    this.game.normalHit = true;
                }
            }
        } else {
            if (this.target.isPlayer()) {
                if (isNormal() && !this.game.normalHit) {
                    this.game.normalHit = true;
                }

                if (isElite() && !this.game.eliteHit) {
                    this.game.eliteHit = true;
                    this.game.normalHit = true;
                }

                if (isBoss() && !this.game.bossHit) {
                    this.game.bossHit = true;
                    this.game.eliteHit = true;
                    this.game.normalHit = true;
                }
            }

            // Forces the knockback state with busy cleared, unless the sprite is already in action
            // 33, so the next update starts action 33's clip even if another action was playing.
            if (this.action != 33) {
                this.action = 33;
                this.busy = false;
            }

            // A player kill counts once. For a boss, allBossesDown stays true only when no boss
            // sprite with a different id still has hp above 0.
            if (this.target.isPlayer()) {
                this.game.killCount++;
                if (isBoss()) {
                    world.allBossesDown = true;

                    for (Sprite node = world.sprites.first();
                         node != null;
                         node = node.next()) {
                        if (node.id != this.id && node.isBoss() && ((Soldier) node).hp > 0) {
                            world.allBossesDown = false;
                            break;
                        }
                    }

                    // The last boss ends the battle: a 2000 ms slow starts, the game pauses, and
                    // each sprite in the list is retargeted at the player and set to action 33
                    // with hp 0, counting each newly zeroed one as a kill; sprites whose id ends
                    // in 85 go to action 8 instead. All routes are then closed.
                    if (world.allBossesDown) {
                        world.player.waiting = true;
                        this.game.slowOn = true;
                        this.game.slowDurationMs = 2000;
                        this.game.slowStart = System.currentTimeMillis();
                        this.game.pauseGame();
                        this.game.battleOver = true;

                        for (Sprite node = world.sprites.first();
                             node != null;
                             node = node.next()) {
                            Soldier other = (Soldier) node;
                            other.target = world.player;

                            if (other.action != 33) {
                                other.action = 33;
                                other.busy = false;
                            }

                            if (other.hp > 0) {
                                other.hp = 0;
                                this.game.killCount++;
                            }
                            int enemyId = other.id % 100;
                            if (enemyId == 85) {
                                other.action = 8;
                                System.out.println("哨兵打飞变成倒地死亡");
                            }
                        }

                        for (int i = 0; i < world.routes.length; ++i) {
                            world.routeStates[i] = 3;
                            world.routes[i].state = 3;
                        }
                    }
                }
            } else {
                // A kill by a non-player attacker also starts a 2000 ms slow, pauses the game and
                // ends the battle.
                this.game.slowOn = true;
                this.game.slowDurationMs = 2000;
                this.game.slowStart = System.currentTimeMillis();
                this.game.pauseGame();
                this.game.battleOver = true;
            }
        }

        // A hp trigger fires when the player brings the trigger sprite to triggerHp or below:
        // triggerHp 50 and hp 60 hit for 15 leave 45, which fires. Clearing sets triggerHp to -1,
        // which hp (never below 0) cannot reach, and the sprite returns to action 1.
        if (this.target.isPlayer() && world.triggerId == this.id && world.triggerHp >= this.hp) {
            this.game.startLevel(world.triggerEvent);
            world.triggerId = 0;
            world.triggerHp = -1;
            world.triggerEvent = 0;
            this.action = 1;
            // If this hit had ended the battle, the script comes first: battleOver is undone and
            // this route group goes back to state 2.
            if (world.allBossesDown) {
                this.game.battleOver = false;
                this.route.state = 2;

                for (int i = 0; i < world.routes.length; ++i) {
                    if (this.route.group.id == world.routes[i].group.id) {
                        world.routeStates[i] = 2;
                        world.routes[i].state = 2;
                    }
                }
            }
        }
    }

    /**
     * Plans the walk to positionTargets[target] from the current x and y and hands it to
     * advanceRoute through moveStarted and moveReady. The branches treat positionNodes 0–2, 3–5
     * and 6–8 as rows and 0/3/6, 1/4/7, 2/5/8 as columns: node1 is the node the first vertical leg
     * reaches, node2 the node reached sideways, and the step flags set to 0 mark which legs to
     * walk. Does nothing while queueing.
     */
    public final void routeTo(int target) {
        if (queueing) return;

        // Each call starts from a clean plan: nodes at 0, every leg flag nonzero, no phase set.
        this.node1 = 0;
        this.node2 = 0;
        this.node3 = 0;
        this.positionId = target;
        stepIdle = 0;
        stepOne = 1;
        stepTwo = 2;
        stepThree = 3;
        stepFour = 4;
        stepFive = 5;
        stepSix = 6;
        ascending = false;
        returning = false;
        // Standing exactly on target 9 or target 8 is detected here; this test only sets the flags
        // and does not clear them.
        if (x == world.positionTargets[9][0] && y == world.positionTargets[9][1]) {
            this.inRoom = true;
        } else if (x == world.positionTargets[8][0] && y == world.positionTargets[8][1]) {
            this.atFinal = true;
        }


        System.out.println("position_Id = " + positionId);
        System.out.println("x start = " + x);
        System.out.println("y start = " + y);


        // From the room the first leg is the walk right to node 9.
        if (this.inRoom) {
            this.node3 = 9;
        }

        // A checkout queued at the final spot goes straight to node 9 without choosing any other
        // leg.
        if (this.checkoutQueued && this.atFinal) {
            this.node3 = 9;
            this.moveStarted = true;
            this.moveReady = true;
            return;
        }
        // At node 0 with target 0 or 6 no planning is needed: returning with stepSix 0 makes
        // advanceRoute walk straight toward larger y to the target.
        if (x == world.positionNodes[0][0] && y == world.positionNodes[0][1] && positionId == 0 ||
                x == world.positionNodes[0][0] && y == world.positionNodes[0][1] && positionId == 6) {
            ascending = false;
            returning = true;
            this.moveStarted = true;
            this.moveReady = true;
            stepSix = 0;
            return;
        }

        // Already at the target, so there is no walk. The player at a shelf slot (positionId below
        // 8) with refills restocks over two calls: the first sets awaiting so the alert icon
        // plays, and a later call after the icon ends fills the shelf to capacity and spends one
        // refill, so stock 1 of capacity 4 becomes 4 and quantity 3 becomes 2.
        if (x == world.positionTargets[target][0] && y == world.positionTargets[target][1]) {
            // 已在目标位置: 柜台位置时转向
            if (positionId == 7 || positionId == 6) {
                this.heading = 2;
            } else {
                this.heading = 1;
            }

            if (isPlayer() && (this.positionId) < 8) {
                if (this.quantity > 0) {
                    if (world.shelfStock[this.game.questIdx][this.positionId]
                            < world.shelfCapacity[this.game.questIdx][this.positionId]) {
                        if (!this.moveStarted) {
                            this.awaiting = true;
                            this.moveStarted = true;
                            return;
                        }
                        if (!this.awaiting) {
                            world.shelfStock[this.game.questIdx][this.positionId] = world.shelfCapacity[this.game.questIdx][this.positionId];
                            this.quantity--;
                            this.queueing = false;
                            this.moveStarted = false;
                            return;
                        }
                    } else if (world.shelfStock[this.game.questIdx][this.positionId]
                            >= world.shelfCapacity[this.game.questIdx][this.positionId]) {
                        this.queueing = false;
                        return;
                    }
                } else if (this.quantity <= 0)
                    this.queueing = false;
            }
            // A 9 pressed at the final spot starts no errand.
            this.refillQueued = false;
            return;
        } else {


            // A target stored as (0, 0) is an empty slot and is ignored.
            if (world.positionTargets[target][0] == 0 && world.positionTargets[target][1] == 0) {
                return;
            } else {
                // 根据当前所在节点选择途经节点
                if (y < world.positionNodes[0][1]) {
                    // Toward smaller y than node 0's row: from the room, the target's y picks node
                    // 5 or node 2 with a leg toward larger y (stepTwo); at positionTargets[8],
                    // node 2 is used and node2 follows from how the target x compares with nodes 1
                    // and 2.
                    if (inRoom) {
                        if (world.positionTargets[target][1] > world.positionNodes[5][1]) {
                            this.node1 = 5;
                            this.stepTwo = 0;

                            if (world.positionTargets[target][0] == world.positionNodes[node1][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.stepThree = 0;
                                this.node2 = 3;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.stepThree = 0;
                                this.node2 = 4;
                            }
                        } else if (world.positionTargets[target][1] > world.positionNodes[2][1]) {
                            this.node1 = 2;
                            this.stepTwo = 0;

                            if (world.positionTargets[target][0] == world.positionNodes[node1][0]) {
                                this.stepTwo = 0;
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.stepThree = 0;
                                this.node2 = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.stepThree = 0;
                                this.node2 = 1;
                            }
                        }
                    } else if (atFinal) {
                        this.node1 = 2;
                        this.stepTwo = 0;
                        if (world.positionTargets[target][0] == x) {
                            this.stepTwo = 0;
                            this.reachedGoal = true;
                        } else if (world.positionTargets[target][0] < world.positionNodes[1][0]) {
                            this.stepThree = 0;
                            this.node2 = 0;
                        } else if (world.positionTargets[target][0] < world.positionNodes[2][0]) {
                            this.stepThree = 0;
                            this.node2 = 1;
                        }

                    } else if (x <= world.positionNodes[2][0] + 3
                            && x >= world.positionNodes[2][0] - 3) {
                        // Neither in the room nor at positionTargets[8], a sprite within 3 pixels
                        // of node 2's x also heads to node 2.
                        this.node1 = 2;
                        this.stepTwo = 0;

                        if (x == world.positionTargets[target][0]) {
                            this.stepTwo = 0;
                            this.reachedGoal = true;
                        } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                            this.stepThree = 0;
                            this.node2 = 0;
                        } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                            this.stepThree = 0;
                            this.node2 = 1;
                        }
                    }
                }
                else if (y < world.positionNodes[3][1]) {
                    // Between rows 0–2 and 3–5, the column is found with a ±3 pixel tolerance
                    // (node 0 at x 40 accepts 37 to 43). A target level with or toward smaller y
                    // uses this row's node with stepOne; a target toward larger y uses the node
                    // under it in the next row with stepTwo. A target in another column then sets
                    // node2 in node1's row, with stepThree for a leftward and stepFour for a
                    // rightward leg.
                    if (x <= world.positionNodes[0][0] + 3
                            && x >= world.positionNodes[0][0] - 3) {
                        if (y == world.positionTargets[target][1]) {
                            this.node1 = 0;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.node2 = 1;
                                this.stepFour = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[2][0]) {
                                this.node2 = 2;
                                this.stepFour = 0;
                            }
                        } else if (y < world.positionTargets[target][1]) {
                            this.node1 = 3;
                            this.stepTwo = 0;

                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.node2 = 4;
                                this.stepFour = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[2][0]) {
                                this.node2 = 5;
                                this.stepFour = 0;
                            }

                        } else if (y > (world.positionTargets[target][1])) {
                            this.node1 = 0;
                            this.stepOne = 0;

                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.node2 = 1;
                                this.stepFour = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[2][0]) {
                                this.node2 = 2;
                                this.stepFour = 0;
                            }
                        }
                    } else if (x <= world.positionNodes[1][0] + 3
                            && x >= world.positionNodes[1][0] - 3) {
                        if (y == world.positionTargets[target][1]) {
                            this.node1 = 1;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.node2 = 0;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[2][0]) {
                                this.node2 = 2;
                                this.stepFour = 0;
                            }
                        } else if (y < (world.positionTargets[target][1])) {
                            this.node1 = 4;
                            this.stepTwo = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.node2 = 3;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[2][0]) {
                                this.node2 = 5;
                                this.stepFour = 0;
                            }
                        } else if (y > (world.positionTargets[target][1])) {
                            this.node1 = 1;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.node2 = 0;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[2][0]) {
                                this.node2 = 2;
                                this.stepFour = 0;
                            }
                        }
                    } else if (x <= world.positionNodes[2][0] + 3
                            && x >= world.positionNodes[2][0] - 3) {
                        if (y == world.positionTargets[target][1]) {
                            this.node1 = 2;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.node2 = 0;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.node2 = 1;
                                this.stepThree = 0;
                            }
                        } else if (y < (world.positionTargets[target][1])) {
                            this.node1 = 5;
                            this.stepTwo = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.node2 = 3;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.node2 = 4;
                                this.stepThree = 0;
                            }
                        } else if (y > (world.positionTargets[target][1])) {
                            this.node1 = 2;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[0][0]) {
                                this.node2 = 0;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[1][0]) {
                                this.node2 = 1;
                                this.stepThree = 0;
                            }
                        }
                    }
                }

                else if (y < world.positionNodes[6][1]) {
                    // Between rows 3–5 and 6–8 the same scheme applies one row further: nodes 3–5
                    // for targets level or toward smaller y, nodes 6–8 for targets toward larger
                    // y.
                    if (x <= world.positionNodes[3][0] + 3
                            && x >= world.positionNodes[3][0] - 3) {
                        if (y == world.positionTargets[target][1]) {
                            this.node1 = 3;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.node2 = 4;
                                this.stepFour = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[5][0]) {
                                this.node2 = 5;
                                this.stepFour = 0;
                            }
                        } else if (y < (world.positionTargets[target][1])) {
                            this.node1 = 6;
                            this.stepTwo = 0;

                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.node2 = 7;
                                this.stepFour = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[5][0]) {
                                this.node2 = 8;
                                this.stepFour = 0;
                            }
                        } else if (y > (world.positionTargets[target][1])) {
                            this.node1 = 3;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.node2 = 4;
                                this.stepFour = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[5][0]) {
                                this.node2 = 5;
                                this.stepFour = 0;
                            }
                        }
                    } else if (x <= world.positionNodes[4][0] + 3
                            && x >= world.positionNodes[4][0] - 3) {
                        if (y == world.positionTargets[target][1]) {
                            this.node1 = 4;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.node2 = 3;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[5][0]) {
                                this.node2 = 5;
                                this.stepFour = 0;
                            }
                        } else if (y < (world.positionTargets[target][1])) {
                            this.node1 = 7;
                            this.stepTwo = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.node2 = 6;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[5][0]) {
                                this.node2 = 8;
                                this.stepFour = 0;
                            }
                        } else if (y > world.positionTargets[target][1]) {
                            this.node1 = 4;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.node2 = 3;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[5][0]) {
                                this.node2 = 5;
                                this.stepFour = 0;
                            }
                        }
                    } else if (x <= world.positionNodes[5][0] + 3
                            && x >= world.positionNodes[5][0] - 3) {
                        if (y == world.positionTargets[target][1]) {
                            this.node1 = 5;
                            this.stepOne = 0;
                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.node2 = 3;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.node2 = 4;
                                this.stepThree = 0;
                            }
                        } else if (y < (world.positionTargets[target][1])) {
                            this.node1 = 8;
                            this.stepTwo = 0;

                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.node2 = 6;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.node2 = 7;
                                this.stepThree = 0;
                            }
                        } else if (y > (world.positionTargets[target][1])) {
                            this.node1 = 5;
                            this.stepOne = 0;

                            if (x == world.positionTargets[target][0]) {
                                this.reachedGoal = true;
                            } else if (world.positionTargets[target][0] == world.positionNodes[3][0]) {
                                this.node2 = 3;
                                this.stepThree = 0;
                            } else if (world.positionTargets[target][0] == world.positionNodes[4][0]) {
                                this.node2 = 4;
                                this.stepThree = 0;
                            }
                        }
                    }
                }
            }
        }

        // The last vertical leg compares node2's y with the target's: stepFive when node2 has the
        // larger y, stepSix when the smaller, neither when level. Without a sideways leg node2 is
        // still 0, so node 0's y decides.
        if (world.positionNodes[this.node2][1] > world.positionTargets[target][1]) {
            this.stepFive = 0;
        } else if (world.positionNodes[this.node2][1] < world.positionTargets[target][1]) {
            this.stepSix = 0;
        }

        System.out.println("node_1 = " + this.node1);
        System.out.println("node_2 = " + this.node2);
        System.out.println("node_3 = " + this.node3);
        if (isPlayer() && (this.inRoom || this.atFinal)) {
            this.queued = true;
        } else {
            this.queued = true;
        }
        // queued sends advanceRoute to the leg toward node1 unless its room or final-spot branch
        // applies first; moveStarted makes that leg start walking on the next frame.
        this.moveStarted = true;
        this.moveReady = true;
    }

    /**
     * Work at the destination while queueing is set, one step per frame. The player restocks a
     * shelf or walks the two-step barrier at the final spot; other sprites take goods from a
     * shelf, wait when it is empty, and once they have all their items walk to node1's row and
     * into the next free queue slot.
     */
    private void updateQueue() {
        // The route has ended, so advanceRoute stops.
        moveReady = false;
        if (isPlayer()) {
            if (positionId < 8) {
                if (quantity > 0) {
                    if (world.shelfStock[game.questIdx][positionId] < world.shelfCapacity[game.questIdx][positionId]) {
                        // Two-step restock: the arrival frame (moveStarted) starts the alert icon
                        // wait; once update clears awaiting, the shelf is filled to capacity and
                        // one refill is spent.
                        if (moveStarted) {
                            awaiting = true;
                            moveStarted = false;
                            return;
                        }
                        if (!awaiting) {
                            world.shelfStock[game.questIdx][positionId] = world.shelfCapacity[game.questIdx][positionId];
                            quantity--;
                            queueing = false;
                            moveStarted = true;
                            return;
                        }
                    } else if (world.shelfStock[game.questIdx][positionId] >= world.shelfCapacity[game.questIdx][positionId]) {
                        queueing = false;
                        return;
                    }

                } else if (quantity <= 0) {
                    queueing = false;
                    return;
                }
            } else {
                // Operator precedence makes this atFinal || (positionId == 8 && !inRoom). The
                // barrier walk goes to laneOffset short of node 9 toward smaller y (node 9 at y 40
                // with offset 20 gives 20), shows the payment icon, then after the icon walks back
                // to node 9, refilling quantity to maxQuantity as it starts back.
                if (atFinal || (positionId == 8) && !inRoom) {
                    if (!barrierOpen) {
                        if (moveStarted) {
                            busy = false;
                            vertDir = 4;
                            action = 2;
                            moveStarted = false;

                        }
                        if (y + speedY <= world.positionNodes[9][1] - laneOffset) {
                            setPosition(world.positionNodes[9][0], world.positionNodes[9][1] - laneOffset);
                            moveStarted = true;
                            busy = true;
                            vertDir = 6;
                            action = 1;
                            barrierPending = true;
                            barrierOpen = true;
                        }
                    } else if (barrierOpen && !barrierPending) {
                        if (moveStarted) {
                            busy = false;
                            vertDir = 3;
                            action = 2;
                            moveStarted = false;
                            quantity = maxQuantity;
                            refillQueued = false;

                        }
                        if (y + speedY >= world.positionNodes[9][1]) {
                            queued = false;
                            ascending = true;
                            setPosition(world.positionNodes[9][0], world.positionNodes[9][1]);
                            moveStarted = true;
                            busy = true;
                            vertDir = 6;
                            action = 1;
                            barrierOpen = false;
                            queueing = false;
                        }
                    }
                } else {
                    queueing = false;
                }
            }
        } else {
            // A customer at a stocked shelf stops, plays action 3 and waits for the alert icon,
            // then takes one item and lowers the stock by one. With itemCount 2, the first shelf
            // leaves goodsTaken at 1 and ends queueing so think can send it elsewhere; the second
            // makes it 2 and sets readyToPay.
            if (!readyToPay) {

                if (world.shelfStock[this.game.questIdx][this.positionId] > 0) {
                    if (moveStarted) {
                        setSpeed(0, 0);
                        this.action = 3;
                        busy = false;
                        this.paused = false;
                        this.awaiting = true;
                        moveStarted = false;
                        showIcon = false;
                    }
                    if (!this.awaiting) {
                        goodsTaken++;
                        world.shelfStock[this.game.questIdx][this.positionId]--;
                        System.out.println("goodsQuantity = " + goodsTaken);
                        if (goodsTaken == itemCount) {
                            System.out.println("PaymentMove = true;");
                            readyToPay = true;
                        } else {
                            System.out.println("PaymentMove = false;");
                            queueing = false;
                            paying = false;
                        }
                        moveStarted = true;
                    }
                } else {
                    // Entering the wait counts one level: from pauseCount 0 it shows 1, then 2
                    // after 4000 ms, 3 after 8000 ms, and after 12000 ms the count stays 3 and the
                    // customer leaves. paying stays true during the wait, which stops think from
                    // sending it elsewhere.
                    if (!this.paused) {
                        this.pauseStart = System.currentTimeMillis();
                        this.paused = true;
                        this.showIcon = false;
                        this.pauseCount++;
                    }

                    long currentTime = System.currentTimeMillis();

                    // 缺货时每 4 秒提升一次等待等级, 满 3 级后离开
                    if (currentTime - pauseStart > 4000L) {
                        pauseStart = System.currentTimeMillis();
                        if (pauseCount + 1 >= 4) {
                            pauseCount = 3;
                            leaving = true;
                            queueing = false;
                        } else
                            pauseCount++;
                    }

                    paying = true;
                    busy = true;
                    vertDir = 6;
                    action = 1;
                    setSpeed(0, 0);
                }
            }
            // With all items, the customer first walks to node1's row (routeDone), then to its
            // queue slot.
            if (readyToPay) {
                if (!routeDone) {
                    if (moveStarted) {
                        busy = false;
                        vertDir = 4;
                        action = 2;
                        moveStarted = false;
                    }
                    if (this.y + this.speedY <= world.positionNodes[1][1]) {
                        setPosition(x, world.positionNodes[1][1]);
                        System.out.println("y + oldY <= world.positionNodes[1][1]");
                        moveStarted = true;
                        busy = true;
                        vertDir = 6;
                        action = 1;
                        routeDone = true;
                    }
                } else if (routeDone) {
                    // The queue slot for the next arrival is node 1's x plus queueLength *
                    // laneOffset. With node 1 at x 40, two customers already queued and laneOffset
                    // 20, the slot is at 80. Arriving exactly there, or from the right, reserves
                    // the slot only on arrival; moveStarted then starts the step up to the
                    // reporting row.
                    if (this.x == world.positionNodes[1][0] + world.queueLength * laneOffset) {
                        setPosition(world.positionNodes[1][0] + world.queueLength * laneOffset, world.positionNodes[1][1]);
                        this.heading = 2;
                        queueing = false;
                        this.action = 1;
                        moveReady = false;
                        paying = true;
                        inQueue = true;
                        moveStarted = true;
                        world.queueSlots[world.queueLength] = 1;
                        world.queueLength++;
                        setSpeed(0, 0);
                    } else if (this.x > world.positionNodes[1][0] + world.queueLength * laneOffset) {
                        this.heading = 2;
                        if (moveStarted) {
                            busy = false;
                            moveDir = 2;
                            action = 2;
                            moveStarted = false;
                        }
                        if (this.x + this.speedX <= (world.positionNodes[1][0] + world.queueLength * laneOffset)) {
                            setPosition(world.positionNodes[1][0] + world.queueLength * laneOffset, world.positionNodes[1][1]);
                            busy = true;
                            moveDir = 5;
                            action = 1;
                            queueing = false;
                            this.heading = 2;
                            moveStarted = true;
                            paying = true;
                            inQueue = true;
                            world.queueSlots[world.queueLength] = 1;
                            world.queueLength++;
                            setSpeed(0, 0);
                        }
                    } else if (this.x < world.positionNodes[1][0] + world.queueLength * laneOffset) {
                        // Coming from the left, the slot is reserved as soon as walking starts
                        // (queueLength is raised here). The arrival test below therefore uses
                        // queueSlot, the slot just taken, whatever others reserve meanwhile. A
                        // customer from the right (moveDir 2) whose slot was taken meanwhile has
                        // passed the next one: it reserves that one here and turns back to it.
                        this.heading = 1;
                        if (moveStarted || moveDir == 2) {
                            busy = false;
                            moveDir = 1;
                            action = 2;
                            queueSlot = world.queueLength;
                            world.queueSlots[world.queueLength] = 1;
                            world.queueLength++;
                            moveStarted = false;
                        }
                        if (this.x + this.speedX >= (world.positionNodes[1][0] + queueSlot * laneOffset)) {
                            setPosition(world.positionNodes[1][0] + queueSlot * laneOffset, world.positionNodes[1][1]);
                            busy = true;
                            moveDir = 5;
                            action = 1;
                            queueing = false;
                            this.heading = 2;
                            moveStarted = true;
                            paying = true;
                            inQueue = true;
                            setSpeed(0, 0);
                        }
                    }
                }
            }
        }
    }


    /**
     * One frame of the planned walk. Exactly one branch runs, chosen by the phase flags in this
     * order: leaving the room, a checkout at the final spot, leaving the final spot, the leg to
     * node1, the leg from node1 to the target, the sideways leg to node2, the leg from node2 to
     * the target, and the checkout walk. Each leg starts on a frame with moveStarted set and ends
     * when the next speed step would reach or pass its end, where the position is snapped and the
     * next phase flag set.
     */
    private void advanceRoute() {
        // Leaving the room walks right to node node3. With refillQueued set the sprite becomes
        // final and starts queue work; otherwise it either continues upward or walks its first
        // queued leg.
        if (this.inRoom) {
            this.heading = 1;
            if (moveStarted) {
                busy = false;
                moveDir = 1;
                action = 2;
                moveStarted = false;
            }
            // Testing x + speedX snaps the sprite onto the node one frame before it would
            // overshoot.
            if (this.x + this.speedX >= world.positionNodes[node3][0]) {
                setPosition(world.positionNodes[node3][0], world.positionNodes[node3][1]);
                moveStarted = true;
                busy = true;
                moveDir = 5;
                action = 1;
                this.inRoom = false;
                if (this.refillQueued) {
                    this.atFinal = true;
                    this.refillQueued = false;
                    queueing = true;
                } else {
                    this.atFinal = false;
                    if (this.reachedGoal) {
                        ascending = true;
                        queued = false;
                    } else {
                        queued = true;
                    }
                }
            }
        } else if (this.atFinal && this.checkoutQueued) {
            // With a checkout queued at the final spot, this clears all route flags and does
            // nothing else. The checkout branch at the end of this method then takes over on later
            // frames.
            this.ascending = false;
            this.returning = false;
            this.queued = false;
            this.atFinal = false;
            return;
        } else if (this.atFinal) {
            // Leaving the final spot walks toward larger y to node1; ascending then hands over to
            // the leg toward the target.
            if (moveStarted) {
                busy = false;
                vertDir = 3;
                action = 2;
                moveStarted = false;
            }
            if (this.y + this.speedY >= world.positionNodes[node1][1]) {
                ascending = true;
                setPosition(world.positionNodes[node1][0], world.positionNodes[node1][1]);
                moveStarted = true;
                busy = true;
                vertDir = 6;
                action = 1;
                this.atFinal = false;
            }
        } else if (this.queued) {
            // The leg to node1 goes toward smaller y when stepOne is 0 and toward larger y when
            // stepTwo is 0; arrival sets ascending for the next leg.
            if (stepOne == 0) {
                if (moveStarted) {
                    busy = false;
                    vertDir = 4;
                    action = 2;
                    moveStarted = false;
                }
                if (this.y + this.speedY <= world.positionNodes[node1][1]) {
                    setPosition(world.positionNodes[node1][0], world.positionNodes[node1][1]);
                    moveStarted = true;
                    busy = true;
                    vertDir = 6;
                    action = 1;

                    if (this.checkoutQueued) {
                        node3 = 9;
                        queued = false;
                        ascending = true;
                    } else {
                        queued = false;
                        ascending = true;
                    }
                }
            } else if (stepTwo == 0) {
                if (moveStarted) {
                    busy = false;
                    vertDir = 3;
                    action = 2;
                    moveStarted = false;
                }
                if (y + speedY >= world.positionNodes[node1][1]) {
                    queued = false;
                    ascending = true;
                    setPosition(world.positionNodes[node1][0], world.positionNodes[node1][1]);
                    moveStarted = true;
                    busy = true;
                    vertDir = 6;
                    action = 1;
                }
            }
        } else if (this.ascending && this.reachedGoal && !this.queued) {
            // After the vertical leg, the sprite reaches the target directly when no sideways leg
            // is needed. Arriving with no checkout queued starts queue work; otherwise the sprite
            // is pointed at node 9.
            if (stepOne == 0) {
                // The target slot decides the final facing: slots 6 and 7 face heading 2, the
                // others heading 1.
                if (positionId == 7 || positionId == 6) {
                    this.heading = 2;
                } else {
                    this.heading = 1;
                }

                if (moveStarted) {
                    busy = false;
                    vertDir = 4;
                    action = 2;
                    moveStarted = false;
                }
                if (y + speedY <= world.positionTargets[positionId][1]) {
                    reachedGoal = false;
                    returning = false;
                    ascending = false;
                    setPosition(world.positionTargets[positionId][0], world.positionTargets[positionId][1]);
                    moveStarted = true;
                    busy = true;
                    vertDir = 6;
                    action = 1;
                    this.inRoom = false;
                    // Arriving at target 9 counts as being at the final spot.
                    if (positionId == 9) {
                        this.atFinal = true;
                    } else {
                        this.atFinal = false;
                    }

                    // With a checkout queued, the flags are cleared so the checkout branch at the
                    // end of this method runs from the next frame; otherwise queue work begins.
                    if (this.checkoutQueued) {
                        node3 = 9;
                        ascending = false;
                        returning = false;
                        reachedGoal = false;
                        queued = false;
                    } else {
                        this.queueing = true;
                    }
                }
            } else if (stepTwo == 0) {
                if (positionId == 7 || positionId == 6) {
                    this.heading = 2;
                } else {
                    this.heading = 1;
                }
                if (moveStarted) {
                    busy = false;
                    vertDir = 3;
                    action = 2;
                    moveStarted = false;
                }

                if (y + speedY >= world.positionTargets[positionId][1]) {
                    reachedGoal = false;
                    returning = false;
                    ascending = false;
                    setPosition(world.positionTargets[positionId][0], world.positionTargets[positionId][1]);
                    moveStarted = true;
                    busy = true;
                    vertDir = 6;
                    action = 1;
                    this.inRoom = false;
                    if (positionId == 9) {
                        this.atFinal = true;
                    } else {
                        this.atFinal = false;
                    }

                    if (this.checkoutQueued) {
                        node3 = 9;
                    } else {
                        this.queueing = true;
                    }
                }
            }
        } else if (this.ascending && !this.queued && !this.reachedGoal) {
            // Sideways leg: stepThree walks left and stepFour right to node2; returning then
            // selects the leg to the target.
            if (stepThree == 0) {
                this.heading = 2;
                if (moveStarted) {
                    busy = false;
                    moveDir = 2;
                    action = 2;
                    moveStarted = false;
                }
                if (this.x + this.speedX <= world.positionNodes[node2][0]) {
                    ascending = false;
                    returning = true;
                    setPosition(world.positionNodes[node2][0], world.positionNodes[node2][1]);
                    moveStarted = true;
                    busy = true;
                    moveDir = 5;
                    action = 1;
                    this.inRoom = false;
                    this.atFinal = false;
                }
            } else if (stepFour == 0) {
                this.heading = 1;
                if (moveStarted) {
                    busy = false;
                    moveDir = 1;
                    action = 2;
                    moveStarted = false;
                }
                if (this.x + this.speedX >= world.positionNodes[node2][0]) {
                    ascending = false;
                    returning = true;
                    setPosition(world.positionNodes[node2][0], world.positionNodes[node2][1]);
                    moveStarted = true;
                    busy = true;
                    moveDir = 5;
                    action = 1;
                    this.inRoom = false;
                    this.atFinal = false;
                }
            }
        } else if (this.returning && this.ascending == false) {
            if (stepFive == 0)    //向上移动
            {
                if (positionId == 7 || positionId == 6) {
                    this.heading = 2;
                } else {
                    this.heading = 1;
                }
                if (moveStarted) {
                    busy = false;
                    vertDir = 4;
                    action = 2;
                    moveStarted = false;
                }
                if (y + speedY <= world.positionTargets[positionId][1]) {
                    reachedGoal = false;
                    returning = false;
                    ascending = false;
                    setPosition(world.positionTargets[positionId][0], world.positionTargets[positionId][1]);
                    busy = true;
                    vertDir = 6;
                    action = 1;
                    moveStarted = true;
                    // Arrival starts refill barrier work, else points a checkout at node 9, else
                    // starts queue work, in that order of precedence.
                    if (this.refillQueued) {
                        this.atFinal = true;
                        this.refillQueued = false;
                        queueing = true;
                    } else if (this.checkoutQueued) {
                        node3 = 9;
                    } else {
                        this.queueing = true;
                    }
                }
            } else if (stepSix == 0)    //向下移动
            {
                if (positionId == 7 || positionId == 6) {
                    this.heading = 2;
                } else {
                    this.heading = 1;
                }
                if (moveStarted) {
                    busy = false;
                    vertDir = 3;
                    action = 2;
                    moveStarted = false;
                }
                if (y + speedY >= world.positionTargets[positionId][1]) {
                    reachedGoal = false;
                    returning = false;
                    ascending = false;
                    setPosition(world.positionTargets[positionId][0], world.positionTargets[positionId][1]);
                    busy = true;
                    vertDir = 6;
                    action = 1;
                    moveStarted = true;
                    if (this.refillQueued) {
                        this.atFinal = true;
                        this.refillQueued = false;
                        queueing = true;
                    } else if (this.checkoutQueued) {
                        node3 = 9;
                    } else {
                        this.queueing = true;
                    }
                }
            }
        } else if (!this.ascending && !this.returning && !this.queued) {
            // A queued checkout walks left to position target node3. On arrival the request is
            // cleared, the sprite is placed in the room and checkout is opened for the waiting
            // customers.
            if (this.checkoutQueued) {
                this.heading = 2;
                if (moveStarted) {
                    busy = false;
                    moveDir = 2;
                    action = 2;
                    moveStarted = false;
                }
                // node3 here indexes positionTargets, not positionNodes as in the room exit leg.
                if (this.x + this.speedX <= world.positionTargets[node3][0]) {
                    this.ascending = false;
                    this.returning = true;
                    setPosition(world.positionTargets[node3][0], world.positionTargets[node3][1]);
                    moveStarted = true;
                    busy = true;
                    moveDir = 5;
                    action = 1;
                    this.checkoutQueued = false;
                    this.inRoom = true;
                    queueing = true;
                    world.checkoutReady = true;
                }
            }
        }
    }

    /**
     * Moves a report-row customer one slot left. The first call frees a queue place (queueLength
     * minus one, never below 0) and saves x; the walk ends at savedX - laneOffset, so from x 80
     * with offset 20 it stops at 60, in the report row. A customer that reaches node1's x or
     * beyond is held at node1's x. Arrival clears world.queueShift, so no further shift starts
     * until it is set again.
     */
    private void moveUpQueue() {
        if (resetPending) {
            busy = false;
            moveDir = 2;
            action = 2;
            resetPending = false;
            world.queueLength--;
            if (world.queueLength < 0) {
                world.queueLength = 0;
            }
            savedX = x;
        }
        if (x + speedX <= savedX - laneOffset) {
            setPosition(savedX - laneOffset, world.positionNodes[1][1] - laneOffset);
            busy = true;
            moveDir = 5;
            action = 1;
            if (x <= world.positionNodes[1][0] && y <= world.positionNodes[1][1] - laneOffset) {
                setPosition(world.positionNodes[1][0], world.positionNodes[1][1] - laneOffset);
            }
            world.queueShift = false;
            resetPending = true;
            moveStarted = true;
        }
    }


    /**
     * Per-frame step. After Sprite's update, the shop movement runs in a fixed order (route, entry
     * walk, queue work, report row and checkout, leaving, queue shifts, shelf display); then the
     * clip advances and may move x; then the player or non-player state machine runs, finish
     * switch before action switch; and last come the animation's shake and slow events and the
     * one-shot overlay icons.
     */
    public final void update(long tickDelta) {
        super.update(tickDelta);
        // A sprite that walks again during a script has no held walk left to resume.
        if (speedX != 0 || speedY != 0) {
            walkHeld = false;
        }
        if (moveReady) {
            advanceRoute();
        }
        // Entry walk: a new entry walks right to node 0 and then may wander.
        if (spawnPending) {
            if (moveStarted) {
                heading = 1;
                busy = false;
                moveDir = 1;
                action = 2;
                moveStarted = false;
            }
            if (x + speedX >= world.positionNodes[0][0]) {
                setPosition(world.positionNodes[0][0], world.positionNodes[0][1]);
                busy = true;
                moveDir = 5;
                action = 1;
                spawnPending = false;
                wantsWander = true;
            }
        }
        if (queueing) {
            updateQueue();
        }
        // Customers holding a slot first move laneOffset into the report row; at the front spot,
        // once world.checkoutReady is set, checkout starts and waits for the alert icon.
        if (inQueue) {
            if (!isPlayer()) {
                if (inReportRow) {
                    // After the wait, checkout frees slot 0, adds 50 per item to world.money (3
                    // items give 150) and walks left until x reaches the negative of node 0's x;
                    // action 8 then plays the death clip, whose end removes the sprite and lowers
                    // customerCount.
                    if (checkingOut) {
                        if (!awaiting) {
                            if (moveStarted) {
                                world.queueSlots[0] = 0;
                                reportReady = false;
                                busy = false;
                                world.money += (itemCount * 50);
                                moveStarted = false;
                                moveDir = 2;
                                action = 2;
                            }
                            if (x + speedX
                                    <= (-(world.positionNodes[0][0]))) {
                                moveStarted = true;
                                busy = true;
                                moveDir = 5;
                                action = 8;
                                checkingOut = false;
                                setSpeed(0, 0);
                                inReportRow = false;
                            }
                        }
                    } else if (world.checkoutReady && !checkingOut
                            && x == world.positionNodes[1][0]
                            && y == world.positionNodes[1][1] - laneOffset) {
                        checkingOut = true;
                        readyToPay = false;
                        awaiting = true;
                        action = 1;
                        moveStarted = true;
                    }
                } else {
                    if (moveStarted) {
                        busy = false;
                        vertDir = 4;
                        action = 2;
                        moveStarted = false;
                    }
                    if (y + speedY
                            <= (world.positionNodes[1][1] - laneOffset)) {
                        setPosition(x, world.positionNodes[1][1] - laneOffset);
                        moveStarted = true;
                        busy = true;
                        vertDir = 6;
                        action = 1;
                        setSpeed(0, 0);
                        inReportRow = true;
                        reportReady = true;
                    }
                }
            }
        }
        // Leaving first reaches node 0's row, then walks left to the negative of node 0's x and
        // ends in action 8, whose end removes a non-player sprite.
        if (leaving) {
            if (leaveReady) {
                if (moveStarted) {
                    heading = 2;
                    busy = false;
                    moveDir = 2;
                    action = 2;
                    moveStarted = false;
                }
                if (x + speedX <= -(world.positionNodes[0][0])) {
                    setPosition(-(world.positionNodes[0][0]), world.positionNodes[0][1]);
                    moveStarted = true;
                    busy = true;
                    moveDir = 5;
                    action = 8;
                    leaving = false;
                }
            } else if (!leaveReady) {
                if (moveStarted) {
                    heading = 2;
                    busy = false;
                    vertDir = 4;
                    action = 2;
                    moveStarted = false;
                }
                if (y + speedY <= world.positionNodes[0][1]) {
                    setPosition(x, world.positionNodes[0][1]);
                    moveStarted = true;
                    busy = true;
                    vertDir = 6;
                    action = 1;
                    leaveReady = true;
                }
            }
        }
        // A set queueShift moves every normal customer in the report row one slot left.
        if (world.queueShift && isNormal() && reportReady) {
            moveUpQueue();
        }
        // Also shifts when slot 0 is taken but slot 1 is free and this report-row customer is
        // still right of node1.
        if (world.queueSlots[0] == 1 && world.queueSlots[1] == 0 && x > world.positionNodes[1][0] && reportReady) {
            System.out.println("world.positionNodes[1][0] = " + world.positionNodes[1][0]);
            moveUpQueue();
        }
        // Sprites whose id modulo 100 is above 50 take their clip from shelf stock: id - 151 picks
        // the column (id 153 reads column 2), and stock 0, 1 or 2 selects action 4, 5 or 6. Their
        // customer flags are cleared every frame.
        if (id % 100 > 50) {
            barrierPending = false;
            awaiting = false;
            paused = false;
            readyToPay = false;
            showIcon = false;
            if (world.shelfStock[game.questIdx][id - 151] == 0) {
                action = 4;
            } else if (world.shelfStock[game.questIdx][id - 151] == 1)
                action = 5;
            else if (world.shelfStock[game.questIdx][id - 151] == 2) {
                action = 6;
            }
        }
        // Clips that carry movement shift x by moveStep, with the direction flipped for heading 2:
        // heading 1 with clip direction 2 and step 4 moves x by +4. A move that collides in the
        // world is undone.
        anim.load();
        if (anim.moving) {
            int oldX = x;
            if (heading == 1) {
                if (anim.moveDir == 1)
                    x -= anim.moveStep;
                else if (anim.moveDir == 2)
                    x += anim.moveStep;
            } else if (heading == 2) {
                if (anim.moveDir == 1)
                    x += anim.moveStep;
                else if (anim.moveDir == 2) {
                    x -= anim.moveStep;
                }
            }
            if (world.collides(this, x - halfWidth, (y - height), 2
                    * halfWidth, height)) {
                x = oldX;
            }
            setPosition(x, y);
        }
        if (isPlayer()) {
            // Finish switch: once the busy clip has looped at least once, the player moves on to
            // the next action.
            if ((busy) && (anim.sprite.loopCount > 0)) {
                switch (action) {
                    case 1:
                    case 3:
                    case 7:
                    case 10:
                    case 18:
                        action = 1;
                        busy = false;
                        break;

                    // The player's death clip ends in die, which either revives or fails the
                    // stage.
                    case 8:

                        die();
                        break;

                    case 12:
                    case 14:
                    case 15:
                        action = 1;
                        busy = false;
                        setSpeed(0, 0);
                        interruptible = true;
                        break;

                    // Actions 13 and 16 lead in: when they finish, the follow-up (14 or 17) starts
                    // on the next frame.
                    case 13:
                        action = 14;
                        busy = false;
                        setSpeed(0, 0);
                        break;


                    case 16:
                        action = 17;
                        busy = false;
                        setSpeed(0, 0);
                        break;


                    case 17:
                        // 连锁动作未结束则播放下一段
                        if ((this.frames[this.frameIdx] != 0) && (this.frameIdx != this.framePrev)) {
                            this.facing = this.savedFacing;

                            this.playAnimation(this.frames[this.frameIdx], true);
                            this.framePrev = this.frameIdx;
                            this.frameIdx = this.framePrev + 1;
                        } else {

                            // At the 0 marker the chain ends: the indexes reset, the speed stops
                            // and the player returns to action 1.
                            this.frameIdx = 0;
                            this.framePrev = 0;
                            setSpeed(0, 0);
                            this.action = 1;
                            this.busy = false;
                            this.interruptible = true;
                        }
                        break;

                    // A knockback clip ends in the death clip at hp 0 and in the get-up clip
                    // (action 10) otherwise.
                    case 22:
                    case 23:
                    case 33:

                        if (this.hp == 0) {
                            this.action = 8;
                        } else {
                            this.action = 10;
                        }
                        this.busy = false;
                        setSpeed(0, 0);
                        break;


                    case 101:
                        action = nextAction;
                        busy = false;
                        if (endFlag == 1)
                            game.phaseDone = true;
                        break;

                    case 111:

                        action = 121;
                        busy = false;
                        setSpeed(0, 0);
                        break;

                    // The 111 → 121 and 112 → 113 → 1 sequences are scripted; 113 always sets
                    // phaseDone, while 101 and 121 do so only with endFlag 1.
                    case 112:

                        action = 113;
                        busy = false;
                        setSpeed(0, 0);
                        break;

                    case 113:

                        action = 1;
                        busy = false;
                        setSpeed(0, 0);
                        game.phaseDone = true;
                        break;


                    case 121:
                        if (endFlag == 1)
                            game.phaseDone = true;
                        break;
                }
            }
            // Action switch: each case starts its clip when not busy and handles hit frames while
            // busy.
            switch (action) {
                case 1:
                    interruptible = true;
                    playAnimation(0, false);
                    setSpeed(0, 0);
                    break;

                // Walk: moveDir sets the horizontal speed and vertDir the vertical one; the route
                // code writes 5 and 6 so that an axis gets no speed.
                case 2:
                    if (!busy) {
                        startAnimation(1, true);
                        switch (moveDir) {
                            case 1:
                                setSpeed(moveSpeedX, 0);
                                break;
                            case 2:
                                setSpeed(-moveSpeedX, 0);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                setSpeed(0, moveSpeedY);
                                break;
                            case 4:
                                setSpeed(0, -moveSpeedY);
                                break;
                        }
                    }
                    break;

                case 3:
                    if (!busy) {
                        startAnimation(2, true);
                    }
                    break;

                case 7:
                    if (!busy) {
                        startAnimation(2, true);
                    }
                    break;

                case 8:    ///死亡动作

                    startAnimation(0, false);
                    setSpeed(0, 0);
                    break;


                // Scripted move toward (anchorX, anchorY). Each axis stops once its anchor is
                // passed and the move ends when both speeds are 0; every tickLimit ms the tracked
                // position is compared with the last one, and no change ends the move early and
                // skips the rest of this update.
                case 9:    //移动
                    if (!busy) {
                        startAnimation(1, false);
                        switch (moveDir) {
                            case 1:
                                setSpeedX(moveSpeedX);
                                break;
                            case 2:
                                setSpeedX(-moveSpeedX);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                setSpeedY(moveSpeedY);
                                break;
                            case 4:
                                setSpeedY(-moveSpeedY);
                                break;
                        }
                        lastTick = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastTick > tickLimit) {
                            if (trackX == lastTrackX && trackY == lastTrackY) {
                                resetToIdle();
                                return;
                            }
                            lastTick = System.currentTimeMillis();
                        }
                        switch (moveDir) {
                            case 1:
                                if (x > anchorX)
                                    setSpeedX(0);
                                break;
                            case 2:
                                if (x < anchorX)
                                    setSpeedX(0);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                if (y > anchorY) {
                                    setSpeedY(0);
                                }
                                break;
                            case 4:
                                if (y < anchorY)
                                    setSpeedY(0);
                                break;
                        }
                        if ((speedX == 0) && (speedY == 0)) {
                            resetToIdle();
                        }
                    }
                    break;

                case 10:
                    startAnimation(5, false);
                    break;

                // Combo: starts sequence[0]; each hit frame clears the tier flags and attacks
                // within searchRange, and each frame event starts the next clip in sequence. A hit
                // frame also cancels a cancelable slow by zeroing slowLimitMs.
                case 11:

                    if (!busy) {
                        this.seqIndex = 0;
                        this.seqLast = 0;
                        {
                            int startFrame = this.sequence[this.seqIndex];
                            // 连击序列的起始动画
                            startAnimation(startFrame, true);
                            this.waiting = false;
                        }
                    } else {
                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            anim.sprite.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            world.attackInRange(this, this.searchRange);
                            if (game.slowNow && game.slowCancelable) {
                                game.slowLimitMs = 0;
                            }
                        }

                        if (!this.waiting) {
                            if (anim.eventFlag) {
                                anim.eventFlag = false;
                                anim.sprite.eventFlag = false;
                                this.seqIndex = this.seqLast + 1;
                                this.playAnimation(this.sequence[this.seqIndex], true);
                                this.seqLast = this.seqIndex;
                            }
                        } else {
                            // When waiting is set, a frame event that comes after the sequence has
                            // advanced forces loopCount to 1. That finishes the busy clip and
                            // returns the player to idle through the block above.
                            if (anim.eventFlag) {
                                anim.eventFlag = false;
                                anim.sprite.eventFlag = false;
                                if (this.seqIndex != this.seqLast) {
                                    anim.sprite.loopCount = 1;
                                }
                            }
                        }
                    }
                    break;

                // Actions 12 and 14 play one clip and attack within searchRange on each hit frame.
                case 12:

                    if (!busy) {
                        startAnimation(12, false);
                    } else {
                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            anim.sprite.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            world.attackInRange(this, this.searchRange);
                        }
                    }
                    break;

                case 13:

                    if (!busy) {
                        startAnimation(13, true);
                        if (game.slowNow && game.slowCancelable) {
                            game.slowLimitMs = 0;
                        }
                    }
                    break;

                case 14:

                    if (!busy) {
                        startAnimation(14, false);
                    } else {
                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            anim.sprite.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            world.attackInRange(this, this.searchRange);
                        }
                    }
                    break;

                // The area grows with counts[2]: counts[2] 3 with skillRangeUnit 40 gives range 80
                // and level 2.
                case 15:

                    if (!busy) {
                        startAnimation(15, false);
                    } else {
                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            anim.sprite.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            world.attackArea(this,
                                    (this.game.counts[2] - 1) * world.skillRangeUnit,
                                    this.game.counts[2] - 1);
                        }
                    }
                    break;

                // Starts a 5000 ms slow with slowFlag, pauses the game and adds 5000 ms to
                // bonusTime; action 17 later ends that slow by setting its duration to 0.
                case 16:

                    if (!busy) {

                        startAnimation(16, false);
                        game.slowOn = true;
                        game.slowStart = System.currentTimeMillis();
                        game.slowDurationMs = 5000;
                        game.slowFlag = true;
                        game.pauseGame();
                        game.bonusTime += 5000L;
                        if (game.slowNow && game.slowCancelable) {
                            game.slowLimitMs = 0;
                        }
                    }
                    break;

                // Chain start: plays frames[0], sets frameIdx to 1 and saves facing. The first
                // clip's hit is an area attack of size 0; later clips attack within reachRange,
                // and each frame event starts the next clip in frames.
                case 17:
                    if (!busy) {
                        this.frameIdx = 0;
                        this.framePrev = 0;
                        this.startAnimation(this.frames[this.frameIdx], false);
                        this.frameIdx = this.framePrev + 1;
                        this.savedFacing = this.facing;
                        if (game.slowOn && game.slowFlag) {
                            game.slowDurationMs = 0;
                        }
                    } else {

                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            anim.sprite.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            if (this.frameIdx == 1)
                                world.attackArea(this, 0, 0);
                            else world.attackInRange(this, this.reachRange);
                        }

                        if (anim.eventFlag) {
                            anim.eventFlag = false;
                            anim.sprite.eventFlag = false;
                            this.facing = this.savedFacing;
                            this.playAnimation(this.frames[this.frameIdx], true);
                            this.framePrev = this.frameIdx;
                            this.frameIdx = this.framePrev + 1;
                        }
                    }
                    break;

                // Plays clip 16 looping and attacks within searchRange on hit frames.
                case 18:

                    if (!busy) {
                        startAnimation(16, true);
                    } else {
                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            world.attackInRange(this, this.searchRange);
                        }
                    }
                    break;

                case 21:

                    if (!busy) {
                        interruptible = true;
                        playAnimation(7, false);
                        switch (moveDir) {
                            case 1:
                                setSpeed(moveSpeedX, 0);
                                break;
                            case 2:
                                setSpeed(-moveSpeedX, 0);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                setSpeed(0, moveSpeedY);
                                break;
                            case 4:
                                setSpeed(0, -moveSpeedY);
                                break;
                        }
                    }
                    break;

                // Knockback: the clip starts, attackTick applies the hit, and the speed pushes by
                // facing and aimDir: facing 2 with aimDir 4 gives (60, -20) at the default steps.
                // Actions 23 and 33 do the same with clips 9 and 4.
                case 22:

                    if (!busy) {
                        startAnimation(8, false);
                        attackTick();
                        int tx = 0;
                        int ty = 0;
                        if (this.facing == 1) tx = -this.stepX;
                        else if (this.facing == 2) tx = this.stepX;
                        if (this.aimDir == 3)
                            ty = this.stepY;
                        else if (this.aimDir == 4) ty = -this.stepY;
                        else if (this.aimDir == 1)
                            ty = this.stepYLong;
                        else if (this.aimDir == 2) ty = -this.stepYLong;
                        setSpeed(tx, ty);
                    }
                    break;

                case 23:

                    if (!busy) {
                        startAnimation(9, false);
                        attackTick();
                        int tx = 0;
                        int ty = 0;
                        if (this.facing == 1) tx = -this.stepX;
                        else if (this.facing == 2) tx = this.stepX;
                        if (this.aimDir == 3)
                            ty = this.stepY;
                        else if (this.aimDir == 4) ty = -this.stepY;
                        else if (this.aimDir == 1)
                            ty = this.stepYLong;
                        else if (this.aimDir == 2) ty = -this.stepYLong;
                        setSpeed(tx, ty);
                    }
                    break;

                case 33:

                    if (!busy) {
                        startAnimation(4, false);
                        attackTick();
                        int tx = 0;
                        int ty = 0;
                        if (this.facing == 1) tx = -this.stepX;
                        else if (this.facing == 2) tx = this.stepX;
                        if (this.aimDir == 3)
                            ty = this.stepY;
                        else if (this.aimDir == 4) ty = -this.stepY;
                        else if (this.aimDir == 1)
                            ty = this.stepYLong;
                        else if (this.aimDir == 2) ty = -this.stepYLong;
                        setSpeed(tx, ty);
                    }
                    break;

                case 80:

                    if (!busy) {
                        startAnimation(0, true);
                    }
                    break;

                case 101:
                    startAnimation(lastFrame, false);
                    break;

                // Like action 33 without damage, with the push following heading instead of
                // facing.
                case 111:
                    if (!busy) {
                        startAnimation(4, false);
                        int tx = 0;
                        int ty = 0;
                        if (this.heading == 1) tx = -this.stepX;
                        else if (this.heading == 2) tx = this.stepX;
                        if (this.aimDir == 3)
                            ty = this.stepY;
                        else if (this.aimDir == 4) ty = -this.stepY;
                        else if (this.aimDir == 1)
                            ty = this.stepYLong;
                        else if (this.aimDir == 2) ty = -this.stepYLong;
                        setSpeed(tx, ty);
                    }
                    break;

                // Scripted finisher: a 5000 ms slow, then action 113 ends the slow and hits an
                // area of 200 by 200.
                case 112:

                    if (!busy) {

                        startAnimation(20, false);
                        game.slowOn = true;
                        game.slowStart = System.currentTimeMillis();
                        game.slowDurationMs = 5000;
                        game.slowFlag = true;
                        game.pauseGame();
                    }
                    break;

                case 113:

                    if (!busy) {
                        startAnimation(21, false);
                        if (game.slowOn && game.slowFlag)
                            game.slowDurationMs = 0;
                    } else {
                        if (anim.hitFlag) {
                            anim.hitFlag = false;
                            anim.sprite.hitFlag = false;
                            game.normalHit = false;
                            game.eliteHit = false;
                            game.bossHit = false;
                            world.attackArea(this, 200, 200);
                        }
                    }
                    break;

                case 121:

                    startAnimation(24, false);
                    break;

                case 122:

                    startAnimation(25, false);
                    break;
            }
            // Ends the revive invulnerability after timerLimit ms.
            if ((timerActive) && (System.currentTimeMillis() - timerStart > timerLimit)) {
                timerActive = false;
                interruptible = true;
                anim.blinking = false;
            }
        } else {
            // Finish switch for non-player sprites.
            if ((busy) && (this.anim.sprite.loopCount > 0)) {
                switch (action) {
                    case 1:
                    case 3:
                    case 7:
                    case 10:
                        action = 1;
                        busy = false;
                        break;

                    // The non-player death clip removes the sprite and lowers customerCount.
                    case 8:    //死亡动作
                        world.removeSprite(this);
                        world.customerCount--;
                        break;

                    case 15:
                        if (0L != 0L) {
                            template.skills[0].ready = false;
                            template.skills[0].lastUse = System.currentTimeMillis();
                        }
                        setSpeed(0, 0);
                        action = 1;
                        busy = false;
                        // When the first skill's id modulo 1000 is 851 and the sentry is ready,
                        // sentryTime is stamped, the delay is 2000 ms for id 1851 and 1000 ms for
                        // 8851, and the sprite holds in action 24 until that delay has passed.
                        if ((template.skills[0].id % 1000 == 851) && world.sentryReady) {
                            world.sentryReady = false;
                            world.sentryTime = System.currentTimeMillis();

                            if (template.skills[0].id == 1851)
                                world.sentryDelay = 2000L;
                            else if (template.skills[0].id == 8851) {
                                world.sentryDelay = 1000L;
                            }
                            world.sentryState = 3;
                            action = 24;
                            busy = false;
                        }
                        break;

                    case 24:
                        if (0L != 0L) {
                            template.skills[0].ready = false;
                            template.skills[0].lastUse = System.currentTimeMillis();
                        }
                        setSpeed(0, 0);
                        action = 1;
                        busy = false;
                        break;

                    case 33:
                        setSpeed(0, 0);
                        if (hp == 0) {
                            action = 8;
                        } else {
                            action = 10;
                        }
                        busy = false;
                        break;

                    case 101:
                        action = 1;
                        busy = false;
                        if (endFlag == 1)
                            game.phaseDone = true;
                        break;

                    case 111:
                        action = 8;
                        busy = false;
                        setSpeed(0, 0);
                        break;

                    case 114:

                        action = 1;
                        busy = false;
                        if (endFlag == 1)
                            game.phaseDone = true;
                        break;

                    case 115:

                        // Action 115 ends by id: 181 and 282 die, 184 is removed.
                        switch (id) {
                            case 181:
                            case 282:
                                die();
                                break;
                            case 184:
                                world.removeSprite(this);
                                break;
                        }
                        if (endFlag == 1)
                            game.phaseDone = true;
                        break;

                    case 121:
                    case 123:
                        if (endFlag == 1)
                            game.phaseDone = true;
                        break;
                }
            }

            // Non-player action switch; the idle state calls think.
            switch (action) {
                case 1:
                    interruptible = true;
                    playAnimation(0, false);
                    setSpeed(0, 0);
                    think(tickDelta);
                    break;

                case 2:
                    if (!busy) {
                        startAnimation(1, true);
                        switch (moveDir) {
                            case 1:
                                setSpeed(moveSpeedX, 0);
                                break;
                            case 2:
                                setSpeed(-moveSpeedX, 0);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                setSpeed(0, moveSpeedY);
                                break;
                            case 4:
                                setSpeed(0, -moveSpeedY);
                                break;
                        }
                    }
                    break;

                case 3:
                    if (!busy) {
                        startAnimation(2, true);
                    }
                    break;

                // Actions 4 to 6 show the shelf stock clips chosen earlier in this method.
                case 4:
                    playAnimation(2, false);
                    break;

                case 5:
                    playAnimation(1, true);
                    break;

                case 6:
                    playAnimation(0, false);
                    break;

                case 7:

                    if (!busy) {
                        startAnimation(2, true);
                    }
                    // Sprites whose id ends in 81 or 84 keep thinking during action 7.
                    if (id % 100 == 81 ||
                            id % 100 == 84)
                        think(tickDelta);
                    break;

                case 8:    ///死亡动作
                    // The death clip starts once; a sprite whose id ends in 85 also sets
                    // sentryState to 1.
                    if (!busy) {
                        startAnimation(0, false);
                        if (id % 100 == 85)
                            world.sentryState = 1;
                    }
                    break;

                case 9:    //移动
                    if (!busy) {
                        startAnimation(1, false);
                        switch (moveDir) {
                            case 1:
                                setSpeedX(moveSpeedX);
                                break;
                            case 2:
                                setSpeedX(-moveSpeedX);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                setSpeedY(moveSpeedY);
                                break;
                            case 4:
                                setSpeedY(-moveSpeedY);
                                break;
                        }
                        lastTick = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastTick > tickLimit) {
                            if (trackX == lastTrackX && trackY == lastTrackY) {
                                resetToIdle();
                                return;
                            }
                            lastTick = System.currentTimeMillis();
                        }
                        switch (moveDir) {
                            case 1:
                                if (x > anchorX)
                                    setSpeedX(0);
                                break;
                            case 2:
                                if (x < anchorX)
                                    setSpeedX(0);
                                break;
                        }
                        switch (vertDir) {
                            case 3:
                                if (y > anchorY) {
                                    setSpeedY(0);
                                }
                                break;
                            case 4:
                                if (y < anchorY)
                                    setSpeedY(0);
                                break;
                        }
                        if ((speedX == 0) && (speedY == 0))
                            resetToIdle();
                    }
                    break;

                case 10:
                    startAnimation(5, false);
                    break;

                case 15:    //释放
                    // runScript starts the skill on the first frame and checks its hits on later
                    // frames.
                    runScript();
                    break;

                case 24:
                    startAnimation(8, true);
                    break;

                case 33:
                    if (!busy) {
                        startAnimation(4, false);
                        attackTick();
                        System.out.println("ID = " + id);
                        int tx = 0;
                        int ty = 0;
                        if (this.facing == 1) tx = -this.stepX;
                        else if (this.facing == 2) tx = this.stepX;
                        if (this.aimDir == 3)
                            ty = this.stepY;
                        else if (this.aimDir == 4) ty = -this.stepY;
                        else if (this.aimDir == 1)
                            ty = this.stepYLong;
                        else if (this.aimDir == 2) ty = -this.stepYLong;
                        setSpeed(tx, ty);
                    }
                    break;

                case 80:

                    if (!busy) {
                        startAnimation(0, true);
                    }
                    break;

                case 101:

                    if (!busy) {
                        startAnimation(lastFrame, false);
                        if ((id % 100 == 85) &&
                                (lastFrame == 12))
                            world.sentryState = 1;
                    }
                    break;

                case 111:
                    if (!busy) {
                        startAnimation(4, false);
                        int tx = 0;
                        int ty = 0;
                        if (this.facing == 1) tx = -this.stepX;
                        else if (this.facing == 2) tx = this.stepX;
                        if (this.aimDir == 3)
                            ty = this.stepY;
                        else if (this.aimDir == 4) ty = -this.stepY;
                        else if (this.aimDir == 1)
                            ty = this.stepYLong;
                        else if (this.aimDir == 2) ty = -this.stepYLong;
                        setSpeed(tx, ty);
                    }
                    break;

                // Scripted clips chosen by id.
                case 114:

                    switch (id) {
                        case 483:
                            startAnimation(11, false);
                            break;
                        case 382:
                        case 682:
                        case 691:
                        case 692:
                            startAnimation(10, false);
                            break;
                    }
                    break;

                case 115:

                    switch (id) {
                        case 181:
                        case 184:
                            startAnimation(11, false);
                            break;
                        case 282:
                            startAnimation(9, false);
                            break;
                    }
                    break;

                case 121:
                    startAnimation(11, false);
                    break;

                case 123:
                    startAnimation(2, false);
                    break;
            }

            // A skill becomes ready again as soon as any time has passed since lastUse.
            for (int k = 0; k < template.skills.length; ++k) {
                if ((template.skills[k].ready == false) &&
                        (System.currentTimeMillis() - template.skills[k].lastUse > 0L))
                    template.skills[k].ready = true;
            }
            // A sprite whose id ends in 85 returns to idle once sentryDelay ms have passed since
            // sentryTime.
            if ((id % 100 == 85) &&
                    (action == 24) &&
                    (System.currentTimeMillis() - world.sentryTime > world.sentryDelay)) {
                setSpeed(0, 0);
                action = 1;
                busy = false;
            }
        }
        if (this.anim != null) {
            // 屏幕震动
            if (this.anim.shakeEvent) {
                // Each shake event resets the offset and the flash, then sets the offset by
                // shakeDir: 1 gives a negative y offset, 2 a positive one, 3 and 4 the same for x,
                // and 5 to 8 combine both; render adds the offset to every drawn position.
                world.shakeX = 0;
                world.shakeY = 0;
                world.flashScreen = false;
                if (this.anim.shakeEnabled) {
                    switch (this.anim.shakeDir) {
                        case 1:
                            world.shakeY = -this.anim.shakeAmount;
                            break;
                        case 2:
                            world.shakeY = this.anim.shakeAmount;
                            break;
                        case 3:
                            world.shakeX = -this.anim.shakeAmount;
                            break;
                        case 4:
                            world.shakeX = this.anim.shakeAmount;
                            break;
                        case 5:
                            world.shakeY = -this.anim.shakeAmount;
                            world.shakeX = -this.anim.shakeAmount;
                            break;
                        case 6:
                            world.shakeY = -this.anim.shakeAmount;
                            world.shakeX = this.anim.shakeAmount;
                            break;
                        case 7:
                            world.shakeY = this.anim.shakeAmount;
                            world.shakeX = -this.anim.shakeAmount;
                            break;
                        case 8:
                            world.shakeY = this.anim.shakeAmount;
                            world.shakeX = this.anim.shakeAmount;
                            break;
                    }
                }
                if (this.anim.flash)
                    world.flashScreen = true;
                world.shaking = true;
            }

            // 减速效果
            if (this.anim.slowEvent) {
                this.anim.slowEvent = false;
                this.anim.sprite.slowFlag = false;


                // The slow divides speeds and knockback by 3; for example, a player speed of 6
                // becomes 2. A slow aimed at the player (slowTarget 1) cannot be cancelled.
                // Otherwise actions 11, 13 and 16 cancel it by zeroing slowLimitMs.
                game.slowNow = true;
                game.slowNowStart = System.currentTimeMillis();
                game.slowLimitMs = this.anim.slowSeconds * 1000;
                game.timeScale = 3;
                // slowTarget 1 also slows the player's speeds, knockback and clip.
                if (this.anim.slowTarget == 1) {
                    world.player.moveSpeedX = world.playerSpeedX / game.timeScale;
                    world.player.moveSpeedY = world.playerSpeedY / game.timeScale;
                    world.player.stepX = world.knockbackX / game.timeScale;
                    world.player.stepY = world.knockbackY / game.timeScale;
                    world.player.stepYLong = world.knockbackYLong / game.timeScale;
                    world.player.anim.sprite.timeScale = game.timeScale;
                    game.slowCancelable = false;
                } else {
                    game.slowCancelable = true;
                }

                for (Sprite node = world.sprites.first(); node != null; node = node.next()) {
                    Soldier other = (Soldier) node;
                    // Sprites in action 9 keep their current speeds.
                    if (other.action != 9) {
                        other.moveSpeedX = world.enemySpeedX / game.timeScale;
                        other.moveSpeedY = world.enemySpeedY / game.timeScale;
                        other.stepX = world.knockbackX / game.timeScale;
                        other.stepY = world.knockbackY / game.timeScale;
                        other.stepYLong = world.knockbackYLong / game.timeScale;
                        other.anim.sprite.timeScale = game.timeScale;
                    }
                }
            }
        }

        // One-shot overlays: each flag plays its icon until a loop completes, then resets the icon
        // and clears the flag. alerted and awaiting share alertIcon.
        if (this.alerted) {
            this.alertIcon.load();
            if (this.alertIcon.sprite.loopCount > 0) {
                this.alertIcon.reset();
                this.alerted = false;
            }
        }

        if (this.bonusHit) {
            this.critIcon.load();
            if (this.critIcon.sprite.loopCount > 0) {
                this.critIcon.reset();
                this.bonusHit = false;
            }
        }

        if (this.barrierPending) {
            this.paymentIcon.load();

            if (this.paymentIcon.sprite.loopCount > 0) {
                this.paymentIcon.reset();
                this.barrierPending = false;
            }
        }

        if (this.awaiting) {
            this.alertIcon.load();

            if (this.alertIcon.sprite.loopCount > 0) {
                this.alertIcon.reset();
                this.awaiting = false;
            }
        }

        if (this.hasEffect) {
            this.recoveryAnim.load();
            if (this.recoveryAnim.sprite.loopCount > 0) {
                this.recoveryAnim.reset();
                this.hasEffect = false;
            }
        }
        if (this.glow) {
            this.glowAnim.load();
        }

        if (this.flash) {
            this.flashAnim.load();
            if (this.flashAnim.sprite.loopCount > 0) {
                this.flashAnim.reset();
                this.flash = false;
            }
        }
    }

    /**
     * Ends a life. The player is deactivated and, if a revive remains, restored at full hp and
     * energy with 5000 ms of blinking invulnerability; otherwise the world is torn down and the
     * failed scene opens, with the remaining timers saved in seconds (bonusLeft 12500 ms gives
     * 12). Other sprites go through world.killSprite.
     */
    public final void die() {
        if (isPlayer()) {
            deactivate();
            if (this.game.hasRevive) {
                this.game.hasRevive = false;
                world.player.hp = world.player.template.maxHp;
                world.player.energy = world.player.template.maxEnergy;
                world.player.action = 1;
                world.player.alive = true;
                world.player.interruptible = false;
                world.player.anim.blinking = true;
                world.player.timerActive = true;
                world.player.timerStart = System.currentTimeMillis();
                world.player.timerLimit = 5000L;
            } else {
                // Tear-down order: release the world, drop layer 0, purge, drop the player's
                // animation and deactivate it, save the timers, reset the world, then change
                // scene.
                this.game.screen = GameCanvas.screenScene;
                world.release();
                world.layers[0] = null;
                world.purge();
                world.player.anim = null;
                world.player.deactivate();
                this.game.savedTimerSec = (int) (this.game.bonusLeft / 1000L);
                this.game.savedBonusSec = (int) (this.game.bonusCap / 1000L);
                world.reset();
                this.game.changeScene(GameCanvas.sceneFailed, this.game.questIdx);
            }
            // Music is stopped only while it is actually playing.
            if ((this.game.soundOn == 1) &&
                    (this.game.bgm.player.getState() == Player.STARTED)) {
                this.game.bgm.stop();
                return;
            }
        } else {
            world.killSprite(this);
        }
    }

    /**
     * Draws the body and overlays at the world position minus the camera plus the shake offset.
     * Overlays other than glow and flash are drawn only for normal sprites and the player;
     * goodsIcon is reused, so setAction picks its clip before each paint.
     */
    public final void render(Graphics g, int cameraX, int cameraY) {

        this.anim.paint(g,
                x - cameraX + world.shakeX,
                y - cameraY + world.shakeY);

        if (isNormal() || isPlayer()) {
            if (this.awaiting)
                this.alertIcon.paint(g,
                        x - cameraX + world.shakeX,
                        this.y - cameraY + world.shakeY);
            if (this.barrierPending)
                this.paymentIcon.paint(g,
                        x - cameraX + world.shakeX,
                        y - cameraY + world.shakeY);
            if (this.paused) {


                // Wait icons use clips 8 to 11 by pauseCount. Clip 8 is also shown while readyToPay
                // is set, and showIcon uses the shelf's positionId as the clip.
                this.goodsIcon.setAction(8 + this.pauseCount, false, true);
                this.goodsIcon.paint(g,
                        x - cameraX + world.shakeX,
                        y - cameraY + world.shakeY);
            }


            if (this.readyToPay) {


                this.goodsIcon.setAction(8, false, true);
                this.goodsIcon.paint(g,
                        x - cameraX + world.shakeX,
                        y - cameraY + world.shakeY);
            }

            if (this.showIcon) {
                this.goodsIcon.setAction(positionId, false, true);
                this.goodsIcon.paint(g,
                        x - cameraX + world.shakeX,
                        y - cameraY + world.shakeY);
            }


        }
        if (this.glow) this.glowAnim.paint(g,
                x - cameraX + world.shakeX,
                y - cameraY + world.shakeY);

        if (this.flash) {
            this.flashAnim.paint(g,
                    x - cameraX + world.shakeX,
                    y - cameraY + world.shakeY);
        }
    }

    /**
     * Sets the main clip, mirrored when heading is 2, and records it in lastFrame even when
     * heading is neither 1 nor 2 and no clip is set.
     */
    private void playAnimation(int animIndex, boolean repeat) {
        if (heading == 1) {
            anim.setAction(animIndex, repeat, false);
        } else if (heading == 2) {
            anim.setAction(animIndex, repeat, true);
        }
        lastFrame = animIndex;
    }

    /**
     * Called as a level script ends. A walk that startLevel stopped, and that has not moved since,
     * starts again in its own direction: action 2 sets the speed from moveDir and vertDir, and its
     * arrival test then ends it as before.
     */
    public final void resumeWalk() {
        if (this.walkHeld) {
            this.action = 2;
            this.busy = false;
        }
        this.walkHeld = false;
    }

    /**
     * Throttled customer logic, called from idle states. tickDelta accumulates until tickPeriod
     * and then one step runs, keeping the excess: with 60 ms frames and period 500, the tenth call
     * runs and leaves 40. Normal sprites that are not paying may start an entry and pick random
     * targets; other sprites clear their customer flags.
     */
    private void think(long tickDelta) {
        if (tickElapsed < tickPeriod) {
            tickElapsed += tickDelta;
            return;
        } else {
            tickElapsed -= tickPeriod;
            if (isNormal()) {
                if (!this.paying) {
                    // 补充顾客
                    if (world.customerCount < world.maxCustomers[this.game.questIdx]) {
                        // New customers appear only after stageTime reaches 10000. Between spawns
                        // there is a random gap from RandomUtil.nextInt(3000, 7000). The count
                        // never passes maxCustomers. lastSpawnTime is reset even when spawnLimit
                        // blocks the spawn, so the gap restarts either way.
                        if (this.game.timerElapsed >= 10000) {
                            int rand = RandomUtil.nextInt(3000, 7000);
                            if (System.currentTimeMillis() - world.lastSpawnTime > rand) {
                                if (this.spawnCount <= world.spawnLimit[this.game.questIdx]) {
                                    this.itemCount = RandomUtil.nextInt(world.itemRange[this.game.questIdx][0], world.itemRange[this.game.questIdx][1]);
                                    this.moveStarted = true;
                                    this.spawnPending = true;
                                    this.spawnCount += 1;
                                    world.customerCount += 1;
                                }
                                world.lastSpawnTime = System.currentTimeMillis();
                            }
                        }
                    }

                    // Wandering picks a random slot, skipping for this step the current slot and
                    // any slot with a zero coordinate; the chosen one is routed to and its goods
                    // icon shown.
                    if (this.wantsWander && !this.moveReady) {
                        int rand = RandomUtil.nextInt(0, 7);
                        System.out.println("rand = " + rand);

                        if (rand != this.positionId) {
                            if (world.positionTargets[rand][0] != 0 &&
                                    world.positionTargets[rand][1] != 0) {
                                routeTo(rand);
                                this.showIcon = true;
                            }
                        }
                    }
                }
            } else {
                this.barrierPending = false;
                this.awaiting = false;
                this.paused = false;
                this.readyToPay = false;
                this.showIcon = false;
            }
        }
    }

    /**
     * Starts a clip only when not busy. The clip is always set looping; repeat only sets
     * interruptible, and busy stays set until the finish switch sees a completed loop.
     */
    private void startAnimation(int action, boolean repeat) {
        if (!busy) {
            busy = true;
            interruptible = repeat;
            playAnimation(action, true);
        }
    }

    /**
     * Non-player skill. The first frame starts the first skill's clip and applies its push; later
     * hit frames check the player, and a hit sets the player's action and target, so the player's
     * own update applies the damage through attackTick.
     */
    private void runScript() {
        if (!busy) {
            startAnimation(this.template.skills[0].animation, true);
            // push follows facing: facing 1 gives +push and facing 2 gives -push.
            int pull = this.template.skills[0].push;
            if (pull > 0) {
                if (this.facing == 1) setSpeed(pull, 0);
                else if (this.facing == 2) setSpeed(-pull, 0);
            }
            this.special = false;

            switch (this.template.skills[0].id % 1000) {
                case 841:
                    this.special = true;
                    break;
            }

            if (this.id % 100 == 81 ||
                    id % 100 == 84)
                this.interruptible = false;

            if ((template.skills[0].id % 1000 == 851))
                world.sentryReady = false;
        } else {
            if (anim.hitFlag) {
                anim.hitFlag = false;
                anim.sprite.hitFlag = false;
                // Skill 841 reacts to every hit frame without range or rectangle tests, unless the
                // player is invulnerable or not interruptible. The player's y more than 5 above
                // gives aimDir 2, 2 to 5 above gives 4, more than 5 below gives 1, 2 to 5 below
                // gives 3, and within 1 gives 0.
                if (special) {
                    if ((world.player.timerActive == false) && (world.player.interruptible)) {
                        if (world.player.x > x) {
                            world.player.heading = 2;
                        } else if (world.player.x < x) {
                            world.player.heading = 1;
                        }
                        world.player.facing = heading;
                        // hitType picks the player's reaction: 1 gives action 7 (or 33 if the
                        // player is in 80), 2 gives 80, 3 gives 33, 4 and 5 give 22 and 23.
                        if (this.anim.hitType == 1) {
                            if (world.player.action == 80) {
                                world.player.action = 33;
                            } else {
                                world.player.action = 7;
                            }
                        } else if (this.anim.hitType == 2) {
                            world.player.action = 80;
                        } else if (this.anim.hitType == 3) {
                            world.player.action = 33;
                        } else if (this.anim.hitType == 4) {
                            world.player.action = 22;
                        } else if (this.anim.hitType == 5) {
                            world.player.action = 23;
                        }
                        world.player.busy = false;
                        world.player.setSpeed(0, 0);
                        int knockDir = 0;
                        if (world.player.y < y - 5) {
                            knockDir = 2;
                        } else if (world.player.y < y - 1) {
                            knockDir = 4;
                        } else if (world.player.y > y + 5) {
                            knockDir = 1;
                        } else if (world.player.y > y + 1) {
                            knockDir = 3;
                        }
                        world.player.aimDir = knockDir;

                        world.player.target = this;
                    }
                    return;
                }
                // Vertical reach of the other skills: searchRange (15), 100 for ids ending in 81
                // or 84, and the screen height for skills 851 and 852; the player must be strictly
                // inside y ± scope.
                int scope = this.searchRange;
                if (this.id % 100 == 81 ||
                        id % 100 == 84)
                    scope = 100;

                if ((template.skills[0].id % 1000 == 851) ||
                        (template.skills[0].id % 1000 == 852))
                    scope = GameCanvas.screenHeight;

                if ((world.player.y > (y - scope)) &&
                        (world.player.y < (y + scope))) {

                    if ((world.player.timerActive) || (!world.player.interruptible))
                        return;

                    // Each hit rectangle of the current frame is offset by the sprite's position
                    // and tested against the player.
                    int count = anim.sprite.getRectCount();
                    for (int i = 0; i < count; ++i) {
                        int[] area = anim.sprite.getRect(i);
                        int hitX = x + area[0];
                        int hitY = y + area[1];
                        int hitW = area[2];
                        int hitH = area[3];
                        // Skills 851 and 852 test a full-height column at the rectangle's x.
                        // Within 120 pixels the player's heading is set opposite to the one it
                        // gets beyond 120; then hitType 4 or 5 gives action 22 or 23 with aimDir
                        // 3.
                        if ((template.skills[0].id % 1000 == 851) ||
                                (template.skills[0].id % 1000 == 852)) {
                            if (!world.player.intersectsFlat(hitX, 0, hitW, GameCanvas.screenHeight))
                                continue;

                            if (Math.abs(world.player.x - x) < 120) {

                                if (world.player.x > x) {
                                    world.player.heading = 1;
                                } else if (world.player.x < x)
                                    world.player.heading = 2;
                            } else {

                                if (world.player.x > x) {
                                    world.player.heading = 2;
                                } else if (world.player.x < x) {
                                    world.player.heading = 1;
                                }
                            }
                            world.player.facing = world.player.heading;
                            if (this.anim.hitType == 4) {
                                world.player.action = 22;
                            } else if (this.anim.hitType == 5) {
                                world.player.action = 23;
                            }
                            world.player.busy = false;
                            world.player.setSpeed(0, 0);
                            world.player.aimDir = 3;
                            world.player.target = this;
                            continue;
                        }

                        // Ids ending in 81 or 84 use intersectsFlat, the others intersects.
                        boolean hit = false;
                        if ((id % 100 == 81) ||
                                (this.id % 100 == 84)) {
                            if (world.player.intersectsFlat(hitX, hitY, hitW, hitH))
                                hit = true;
                        } else {
                            hit = world.player.intersects(hitX, hitY, hitW, hitH);
                        }


                        if (hit) {
                            if (world.player.x > x) {
                                world.player.heading = 2;
                            } else if (world.player.x < x) {
                                world.player.heading = 1;
                            }
                            world.player.facing = world.player.heading;
                            if (this.anim.hitType == 1) {
                                if (world.player.action == 80) {
                                    world.player.action = 33;
                                } else {
                                    world.player.action = 7;
                                }
                            } else if (this.anim.hitType == 2) {
                                world.player.action = 80;
                            } else if (this.anim.hitType == 3) {
                                world.player.action = 33;
                            } else if (this.anim.hitType == 4) {
                                world.player.action = 22;
                            } else if (this.anim.hitType == 5) {
                                world.player.action = 23;
                            }
                            world.player.busy = false;
                            world.player.setSpeed(0, 0);
                            // This knock direction uses a 3 pixel band: more than 3 above gives
                            // aimDir 4, more than 3 below gives 3.
                            int knockDir = 0;
                            if (world.player.y < y - 3) {
                                knockDir = 4;
                            } else if (world.player.y > y + 3) {
                                knockDir = 3;
                            }
                            world.player.aimDir = knockDir;
                            world.player.target = this;
                        }
                    }
                }
                // Skill 851 stays unready while the player is still in action 22 or 23 and becomes
                // ready again otherwise.
                if ((template.skills[0].id % 1000 == 851)) {
                    if ((world.player.action == 22) || (world.player.action == 23)) {
                        world.sentryReady = false;
                        return;
                    }
                    world.sentryReady = true;
                }
            }
        }
    }

    /**
     * Returns to action 1 and, with endFlag 1, reports the phase as done.
     */
    private void resetToIdle() {
        action = 1;
        if (endFlag == 1)
            game.phaseDone = true;
    }
}
