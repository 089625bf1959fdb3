/*
 * Handles item and counter pickups in the world. spawn picks an animation set for the pickup's
 * kind, and update advances that animation every tick. A container bursts into randomly scattered
 * drops, and collectable items drift toward a nearby player. When a pickup touches the player, it
 * applies the item's effect to the shared GameCanvas counters or player stats, posts a message
 * into the canvas message ring and removes itself. Item and counter kinds take different paths
 * through both spawn and update. The caller must set frame, typeIndex, actionCode and amount
 * before spawn or before the player touches the pickup.
 */
package RenveNex;

import javax.microedition.lcdui.Graphics;

public final class PickupSprite extends Sprite {

    private GameCanvas canvas;
    /**
     * Half-size of the box around the player, in world units, inside which a collectable item
     * drifts toward the player; stepX and stepY are the speeds it is given on each axis.
     */
    private int rangeX = 80;
    private int rangeY = 40;
    private int stepX = 38;
    private int stepY = 20;
    /**
     * Chooses the effect applied when the player touches an item; a code without a case only posts
     * an empty message.
     */
    public int actionCode;
    /**
     * For codes 12 and 13 this is the experience added; for codes 8 to 10 it is looked up in
     * levelThresholds to pick the upgradeCosts row.
     */
    public int amount;
    public int typeIndex;
    /**
     * Current action number of the animation. For items, 1 marks a container that bursts into
     * drops once its animation has looped, and values above 1 mark a collectable. spawn reads it
     * as the starting action, so it must be set first.
     */
    public int frame;
    public int spriteIndex;
    /**
     * Index into world.itemDefs for items, where a negative value means no definition, or into
     * world.counterGroups for counters.
     */
    private int index;
    public ItemDef itemDef;
    public SpriteAnimation anim;
    /**
     * 1 makes setFrame restart actions with mirror true, 2 with mirror false, and any other value
     * leaves the animation alone; spawn always sets 1.
     */
    private int animMode;
    private int defaultMode;
    public Counters itemGroup;

    public PickupSprite(GameCanvas canvas, GameWorld world) {
        super(world);
        this.canvas = canvas;
    }

    /**
     * Clears itemDef and itemGroup first so a reused pickup keeps no link from its previous spawn;
     * spriteIndex picks the animation set, while index picks the definition or counter group.
     */
    public final void spawn(int id, int index, int spriteIndex, int startX, int startY) {
        this.id = id;
        itemDef = null;
        itemGroup = null;
        this.index = index;
        this.spriteIndex = spriteIndex;
        if (isItemKind()) {
            anim = new SpriteAnimation(world.itemAnimSets[this.spriteIndex], frame, 0);
            if (index < 0) {
                itemDef = null;
            } else {
                itemDef = world.itemDefs[index];
            }
        } else if (isCounterKind()) {
            // Counter actions come in pairs per type; typeIndex 2 gives action 5, the same value
            // update checks before a counter can be collected.
            frame = (typeIndex << 1) + 1;
            anim = new SpriteAnimation(world.counterAnimSets[this.spriteIndex], frame, 0);
            itemGroup = world.counterGroups[index];
        }
        defaultMode = 1;
        animMode = defaultMode;
        super.init(null, startX, startY, 0, 0, 0, 1000, 0);
    }

    @Override
    public final void update(long tick) {
        int k;
        int count;
        // anim.load() advances the tile layer one tick, so the loopCount and hit rectangles read
        // below come from the frame shown this tick.
        super.update(tick);
        anim.load();
        // once the container animation has played, scatter its drops around it
        if (isItemKind() && frame == 1 && anim.sprite.loopCount > 0) {
            for (k = 0; k < itemDef.dropCount; k++) {
                // Drops are spawned with index -1, so they carry no itemDef, and their sprite set
                // is found by matching the drop's item id in itemAnimIds. dropFrames is stored one
                // higher, so a drop frame of 3 yields action 2, a collectable.
                int idx = GameCanvas.indexOf(itemDef.dropItemIds[k], this.world.itemAnimIds);
                PickupSprite drop = this.world.createPickup();
                drop.frame = itemDef.dropFrames[k] - 1;
                drop.actionCode = itemDef.dropActions[k];
                drop.amount = itemDef.dropAmounts[k];
                // Scatters each drop inside a box of dropSpread centred on the container. With
                // x 100 and dropSpreadX 40, x falls between 80 and 120.
                drop.spawn(itemDef.dropKind, -1, idx, RandomUtil.nextInt(x - this.world.dropSpreadX / 2, x + this.world.dropSpreadX / 2), RandomUtil.nextInt(y - this.world.dropSpreadY / 2, y + this.world.dropSpreadY / 2));
                this.world.addSprite(drop);
            }
            // The container removes itself once all drops are added, so it bursts only once.
            this.world.refreshSprites();
            this.world.removePickup(this);
        }
        // Only collectable items, counters still on their starting action and misc pickups go on
        // to movement and contact checks; a container that is still playing only animates.
        if ((isItemKind() && frame > 1) || ((isCounterKind() && frame == (typeIndex << 1) + 1) || isMiscKind())) {
            if (isItemKind() && frame > 1) {
                // drift towards the player while it is close by
                if (Math.abs(x - this.world.player.x) < rangeX && Math.abs(y - this.world.player.y) < rangeY) {
                    count = 0;
                    k = 0;
                    // Speed is set per axis only outside the player's half extents. With player x
                    // 100, halfWidth 20 and item x 50, the item is within rangeX and lies left of
                    // 80, so it gets x speed 38; between 80 and 120 it gets 0.
                    if (x < this.world.player.x - this.world.player.halfWidth) {
                        count = stepX;
                    } else if (x > this.world.player.x + this.world.player.halfWidth) {
                        count = -stepX;
                    }
                    if (y < this.world.player.y - this.world.player.halfHeight) {
                        k = stepY;
                    } else if (y > this.world.player.y + this.world.player.halfHeight) {
                        k = -stepY;
                    }
                    setSpeed(count, k);
                } else {
                    // Out of range the item stops rather than keeping its last speed.
                    setSpeed(0, 0);
                }
            }
            // Each hit rectangle of the current frame is an offset and size relative to the sprite
            // position, read as dx, dy, width and height.
            count = anim.sprite.getRectCount();
            for (k = 0; k < count; k++) {
                int[] offset = anim.sprite.getRect(k);
                if (this.world.player.intersects(x + offset[0], y + offset[1], offset[2], offset[3])) {
                    if (isItemKind()) {
                        // Clears the slot first, so codes that set no text, such as 14 and 15,
                        // leave an empty message.
                        canvas.messages[canvas.msgTail] = "";
                        switch (actionCode) {
                            case 1:
                                canvas.breadCount++;
                                if (canvas.breadCount > 99) {
                                    canvas.breadCount = 99;
                                }
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[0];
                                break;
                            case 2:
                                // Heals half of maxHp, capped. With a maximum of 100 and hp 70,
                                // hp becomes 100, not 120.
                                this.world.player.hp += this.world.player.template.maxHp / 2;
                                if (this.world.player.hp > this.world.player.template.maxHp) {
                                    this.world.player.hp = this.world.player.template.maxHp;
                                }
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(1, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[1];
                                break;
                            case 3:
                                this.world.player.hp = this.world.player.template.maxHp;
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(1, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[2];
                                break;
                            case 4:
                                canvas.storedCount++;
                                if (canvas.storedCount > 99) {
                                    canvas.storedCount = 99;
                                }
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[3];
                                break;
                            case 5:
                                this.world.player.energy += this.world.player.template.maxEnergy / 2;
                                if (this.world.player.energy > this.world.player.template.maxEnergy) {
                                    this.world.player.energy = this.world.player.template.maxEnergy;
                                }
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(2, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[4];
                                break;
                            case 6:
                                this.world.player.energy = this.world.player.template.maxEnergy;
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(2, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[5];
                                break;
                            case 7:
                                canvas.bonusLeft += 30000L;
                                canvas.bonusCap += 30000L;
                                this.world.player.glow = true;
                                canvas.storedExtra++;
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[6];
                                break;
                            case 8:
                                canvas.storedTotal++;
                                // amount is matched against levelThresholds to choose the
                                // upgradeCosts row; column 0 is decremented here, 1 in case 9 and
                                // 2 in case 10, never below zero.
                                count = GameCanvas.indexOf(amount, canvas.levelThresholds);
                                if (canvas.upgradeCosts[count][0] > 0) {
                                    canvas.upgradeCosts[count][0]--;
                                }
                                this.world.refreshStatus();
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[7];
                                break;
                            case 9:
                                canvas.storedBest++;
                                count = GameCanvas.indexOf(amount, canvas.levelThresholds);
                                if (canvas.upgradeCosts[count][1] > 0) {
                                    canvas.upgradeCosts[count][1]--;
                                }
                                this.world.refreshStatus();
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[8];
                                break;
                            case 10:
                                canvas.storedExtra++;
                                count = GameCanvas.indexOf(amount, canvas.levelThresholds);
                                if (canvas.upgradeCosts[count][2] > 0) {
                                    canvas.upgradeCosts[count][2]--;
                                }
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                canvas.messages[canvas.msgTail] = canvas.itemNames[9];
                                break;
                            case 12:
                            case 13:
                                // count keeps the old level to tell whether this pickup levelled
                                // up. The threshold is upgradeBase + upgradeStep * playerLv, and the
                                // surplus carries over. At most one level is gained per pickup.
                                // With base 100, 50 per level, level 2 and 190 exp, gaining 30
                                // gives 20 exp, level 3 and 2 more skill points.
                                count = canvas.playerLv;
                                canvas.playerExp += amount;
                                if (canvas.playerExp >= canvas.upgradeBase + canvas.upgradeStep * canvas.playerLv) {
                                    canvas.playerExp -= canvas.upgradeBase + canvas.upgradeStep * canvas.playerLv;
                                    canvas.playerLv++;
                                    canvas.playerUpgrade += 2;
                                }
                                this.world.player.hasEffect = true;
                                this.world.player.recoveryAnim.setAction(0, true, true);
                                if (canvas.playerLv == count) {
                                    canvas.messages[canvas.msgTail] = canvas.itemNames[10] + amount;
                                } else {
                                    canvas.messages[canvas.msgTail] = canvas.itemNames[13] + (canvas.playerLv + 1);
                                    this.world.player.flash = true;
                                    this.world.refreshStatus();
                                }
                                break;
                            case 14:
                                canvas.startLevel(20413);
                                break;
                            case 15:
                                canvas.startLevel(50512);
                                break;
                            // Unlisted codes still stamp a message time, advance the ring and
                            // remove the pickup, with an empty message.
                            default:
                                break;
                        }
                        // advance the message ring, never running into its tail
                        canvas.messageTimes[canvas.msgTail] = System.currentTimeMillis();
                        // With 5 slots, head 2 and tail 1, the tail moves to 2, meets the head and
                        // steps back to 1, so the next message overwrites this slot. Wrapping from
                        // 4 with head 0 sets the tail to 4 instead.
                        canvas.msgTail++;
                        if (canvas.msgTail == canvas.messages.length) {
                            canvas.msgTail = 0;
                            if (canvas.msgTail == canvas.msgHead) {
                                canvas.msgTail = canvas.messages.length - 1;
                            }
                        }
                        if (canvas.msgTail == canvas.msgHead) {
                            canvas.msgTail--;
                        }
                        this.world.removePickup(this);
                        return;
                    }
                    // Only items react to contact; counters and misc pickups stop at the first
                    // touching rectangle and stay in the world.
                    return;
                }
            }
            return;
        }
    }

    @Override
    public final void paint(Graphics g, int x, int y) {
        // Converts the world position to a screen position by subtracting the camera offset x, y
        // and adding the world shake.
        anim.paint(g, this.x - x + world.shakeX, this.y - y + world.shakeY);
    }

    @Override
    public final void remove() {
        world.removePickup(this);
    }

    @Override
    public final void setFrame(int step, boolean bCheck) {
        if (animMode == 1) {
            anim.setAction(step, true, true);
        } else if (animMode == 2) {
            anim.setAction(step, true, false);
        }
        // frame is stored in every mode, so the item logic in update follows it even when animMode
        // leaves the animation untouched.
        frame = step;
    }
}
