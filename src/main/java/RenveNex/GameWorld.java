package RenveNex;

import javax.microedition.lcdui.Graphics;
import lib.sprite.core.AnuArchive;

/**
 * The shop of one quest: its sprites, tables and clocks. Built once and reused; load builds quest
 * canvas.questIdx, and release, purge and reset tear it down again.
 */
public final class GameWorld {

    private GameCanvas canvas;
    private int width;
    private int height;
    public Soldier player;
    public SpriteList sprites = new SpriteList();
    private SpriteList pickups = new SpriteList();
    private SpriteList newPickups = new SpriteList();
    public int cameraX;
    public int cameraY;
    /**
     * The field's background layers. No quest has one yet; each teardown clears slot 0.
     */
    public SpriteAnimation[] layers = new SpriteAnimation[1];
    public int shakeX;
    public int shakeY;
    public boolean shaking;
    public boolean flashScreen;
    public int money;

    /**
     * Templates and archives by index: 0 the player, 1-8 the customers (ids 1-8), 9-16 the shelves
     * (ids 151-158, shelf id - 151).
     */
    public SpriteTemplate[] templates;
    public AnuArchive[] animData;
    private static final String[] archiveNames = {"mp10001.anu", "mp10501.anu", "mp10511.anu", "mp10521.anu", "mp10531.anu",
            "mp10541.anu", "mp10551.anu", "mp10561.anu", "mp10571.anu", "mp12201.anu", "mp12202.anu", "mp12203.anu", "mp12204.anu",
            "mp12205.anu", "mp12206.anu", "mp12207.anu", "mp12208.anu"};
    /**
     * The shop, the same in every quest: nodes 0-8 are a 3 x 3 grid by rows, node 9 the door of the
     * stock room above node 2. Targets 0-5 stand right of the aisles, 6 and 7 share the spots of 0
     * and 3 facing the left wall, 8 is the final spot (node 9) and 9 the checkout room beside it.
     */
    public int[][] positionNodes = {{60, 120}, {120, 120}, {180, 120}, {60, 200}, {120, 200}, {180, 200}, {60, 280}, {120, 280}, {180, 280},
            {180, 70}};
    public int[][] positionTargets = {{60, 160}, {120, 160}, {180, 160}, {60, 240}, {120, 240}, {180, 240}, {60, 160}, {60, 240}, {180, 70},
            {120, 70}};
    public int[][] shelfStock = new int[16][8];
    public int[][] shelfCapacity = {{5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5},
            {4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4},
            {4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4}, {4, 4, 4, 4, 4, 4, 4, 4},
            {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}};
    /**
     * The stock each shelf starts a quest with; load copies it into shelfStock.
     */
    private int[][] startStock = {{3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3, 3, 3},
            {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2},
            {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 2},
            {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}};
    public int[] queueSlots = new int[16];
    public int queueLength;
    public boolean queueShift;
    public boolean checkoutReady;
    public int customerCount;
    /**
     * At most maxCustomers customers are in the shop at once. The queue moves up for one waiting
     * customer only, so this stays 2. Each customer comes in once (spawnLimit).
     */
    public int[] maxCustomers = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    public int[] spawnLimit = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    public int[][] itemRange = {{1, 2}, {1, 2}, {1, 2}, {1, 2}, {1, 3}, {1, 3}, {1, 3}, {1, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 3}, {2, 4}, {2, 4},
            {2, 4}, {2, 4}};
    /**
     * The customers waiting outside when a quest starts.
     */
    private int[] customerTotals = {8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24};
    /**
     * The countdown of each quest in ms.
     */
    private int[] questTimes = {120000, 120000, 130000, 130000, 140000, 140000, 150000, 150000, 160000, 160000, 170000, 170000, 180000,
            180000, 180000, 180000};
    public long lastSpawnTime;
    /**
     * The money each quest must reach by the end of the countdown.
     */
    public int[][] questGoals = {{300}, {350}, {400}, {450}, {500}, {550}, {600}, {650}, {700}, {750}, {800}, {850}, {900}, {950}, {1000},
            {1100}};

    /**
     * Pick-ups use pick.anu (set by load). Item 1000 is a container that breaks into bread, half
     * health, half energy and 30 s of frenzy (kind 1001); 1001 is a collectible.
     */
    public AnuArchive[] itemAnimSets = new AnuArchive[1];
    public int[] itemAnimIds = {1001};
    public ItemDef[] itemDefs = {new ItemDef(new int[] {1001, 1001, 1001, 1001}, new int[] {3, 4, 5, 6}, new int[] {1, 2, 5, 7},
            new int[] {1, 1, 1, 1}, 1001)};
    /**
     * The pick-ups each quest starts with: id, itemDefs index, itemAnimSets index, frame, action
     * code, x, y. Quest 2 has a container by shelf 5 and the two that start scripts 20413 (code
     * 14, by shelf 0) and 50512 (code 15, by shelf 3).
     */
    private int[][][] pickupPlan = {{}, {{1000, 0, 0, 1, 0, 150, 250}, {1001, -1, 0, 2, 14, 20, 160}, {1001, -1, 0, 3, 15, 20, 240}}, {},
            {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}};
    public AnuArchive[] counterAnimSets = new AnuArchive[0];
    public Counters[] counterGroups = new Counters[0];
    public int dropSpreadX = 40;
    public int dropSpreadY = 20;

    public Route[] routes = new Route[0];
    public int[] routeStates = new int[0];
    public boolean routesActive = true;
    /**
     * The level scripts, by id (SkillController lists the commands). 90513 and 90514 answer the
     * yes/no prompt that 50512 opens.
     */
    public int[] scriptIds = {20413, 50512, 90513, 90514};
    public Script[] scripts = {
            new Script(new int[][] {{SkillController.BEGIN, 20413}, {SkillController.PAN, 0, 40}, {SkillController.DIALOG, 0},
                    {SkillController.WAIT, 500}, {SkillController.FADE, 0, 1000, 0, 16777215}, {SkillController.PAN, 0, 0},
                    {SkillController.GUIDE}}),
            new Script(new int[][] {{SkillController.BEGIN, 50512}, {SkillController.DIALOG, 1}, {SkillController.PROMPT}}),
            new Script(new int[][] {{SkillController.BEGIN, 90513}, {SkillController.DIALOG, 2}}),
            new Script(new int[][] {{SkillController.BEGIN, 90514}, {SkillController.DIALOG, 3}})};
    public int[] finishedScriptIds = new int[0];
    public boolean inScript;
    public Dialog[] dialogs = {
            new Dialog(1, "\u6b22\u8fce\u5149\u4e34\uff01\u8d27\u67b6\u7f3a\u8d27\u65f6\u6309\u6570\u5b57\u952e\u8865\u8d27\uff0c\u63090\u952e\u5f00\u59cb\u6536\u94f6\u3002", 0),
            new Dialog(0, "\u8981\u5f00\u59cb\u4eca\u5929\u7684\u4fc3\u9500\u6d3b\u52a8\u5417\uff1f", 0),
            new Dialog(0, "\u597d\u7684\uff0c\u4fc3\u9500\u5f00\u59cb\uff01", 0),
            new Dialog(0, "\u90a3\u5c31\u4e0b\u6b21\u518d\u8bf4\u5427\u3002", 0)};

    public int playerHalfWidth = 10;
    public int playerHeight = 40;
    public int playerDepth = 6;
    public int playerSpeedX = 6;
    public int playerSpeedY = 6;
    public int enemyHalfWidth = 10;
    public int enemyHeight = 40;
    public int enemyDepth = 6;
    public int enemySpeedX = 4;
    public int enemySpeedY = 4;
    public int knockbackX = 60;
    public int knockbackY = 20;
    public int knockbackYLong = 30;
    public int critPercent = 150;
    public int energyDivisor = 10;
    public int skillRangeUnit = 20;

    public int triggerId;
    public int triggerHp = -1;
    public int triggerEvent;
    public boolean allBossesDown;
    public boolean sentryActive;
    public boolean sentryReady;
    public int sentryState;
    public long sentryTime;
    public long sentryDelay;
    public int sentryX;
    public int sentryY;
    public SpriteAnimation sentryAnimA;
    public SpriteAnimation sentryAnimB;

    public GameWorld(GameCanvas canvas, int width, int height) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.templates = new SpriteTemplate[17];
        this.templates[0] = new SpriteTemplate(0, 1000, 1000, 0, 0, new Skill[0]);
        for (int i = 1; i <= 8; i++) {
            this.templates[i] = new SpriteTemplate(i, 0, 0, 50, 0, new Skill[0]);
            this.templates[8 + i] = new SpriteTemplate(150 + i, 0, 0, 50, 0, new Skill[0]);
        }
    }

    /**
     * Builds quest canvas.questIdx. Runs on a background thread behind the loading bar, and raises
     * canvas.progressTarget to 100 as its last step. The player is a new Soldier at the final spot,
     * the shelves stand beside their targets and the customers wait left of node 0.
     */
    public final void load() {
        int quest = this.canvas.questIdx;
        this.canvas.progress = this.canvas.progressTarget;
        this.canvas.progressTarget = 50;
        if (this.animData == null) {
            AnuArchive[] archives = new AnuArchive[archiveNames.length];
            for (int i = 0; i < archives.length; i++) {
                try {
                    archives[i] = AnuArchive.load(this.canvas.resPath + archiveNames[i], false, SpriteImageLoader.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.animData = archives;
        }
        this.canvas.progress = this.canvas.progressTarget;
        this.canvas.progressTarget = 80;
        this.money = 0;
        this.lastSpawnTime = 0L;
        for (int i = 0; i < 8; i++) {
            this.shelfStock[quest][i] = this.startStock[quest][i];
        }
        this.player = new Soldier(this.canvas, this);
        this.canvas.player = this.player;
        this.player.spawn(0, 0, this.positionTargets[8][0], this.positionTargets[8][1]);
        Route route = new Route(new Group(0), new Message[0], new Dialog[0], 0, 0, 0, 0);
        for (int i = 0; i < 8; i++) {
            Soldier shelf = new Soldier(this.canvas, this);
            shelf.route = route;
            // Shelves 6 and 7 stand on the left wall, the others right of the aisle.
            shelf.spawn(9 + i, 9 + i, this.positionTargets[i][0] + (i < 6 ? 20 : -20), this.positionTargets[i][1]);
            this.sprites.add(shelf);
        }
        for (int i = 0; i < this.customerTotals[quest]; i++) {
            Soldier customer = new Soldier(this.canvas, this);
            customer.route = route;
            customer.spawn(1 + i % 8, 1 + i % 8, -this.positionNodes[0][0], this.positionNodes[0][1]);
            this.sprites.add(customer);
        }
        this.itemAnimSets[0] = this.canvas.pickArchive;
        for (int i = 0; i < this.pickupPlan[quest].length; i++) {
            int[] plan = this.pickupPlan[quest][i];
            PickupSprite pickup = this.createPickup();
            pickup.frame = plan[3];
            pickup.actionCode = plan[4];
            pickup.spawn(plan[0], plan[1], plan[2], plan[5], plan[6]);
            this.addSprite(pickup);
        }
        this.refreshSprites();
        this.finishedScriptIds = new int[0];
        this.canvas.timerElapsed = 0L;
        this.canvas.timerMs = this.questTimes[quest];
        this.canvas.timerOn = true;
        this.canvas.progress = this.canvas.progressTarget;
        this.canvas.progressTarget = 100;
    }

    public final void onPlayerSpawn() {
        this.player.halfHeight = this.player.height / 2;
    }

    /**
     * One 50 ms step: the player, the other sprites, then the pick-ups. Sprites may add and remove
     * themselves meanwhile. Once the countdown has run out the quest ends instead.
     */
    public final void update(int ms) {
        if (!this.canvas.timerOn && this.canvas.timerMs < 0) {
            this.endQuest();
            return;
        }
        // The front customer has paid and left the counter: the slots move up one place. The
        // customer who took the next slot then walks up to the counter (and frees a slot when it
        // gets there); with nobody behind, the slot is freed here.
        if (this.queueSlots[0] == 0 && this.queueLength > 0) {
            for (int i = 0; i < this.queueSlots.length - 1; i++) {
                this.queueSlots[i] = this.queueSlots[i + 1];
            }
            this.queueSlots[this.queueSlots.length - 1] = 0;
            if (this.queueSlots[0] == 1) {
                this.queueShift = true;
            } else {
                this.queueLength--;
            }
        }
        // The checkout is open only while the player is in the room.
        if (!this.player.inRoom) {
            this.checkoutReady = false;
        }
        if (this.player.anim != null) {
            this.player.update(ms);
        }
        for (Sprite node = this.sprites.first(); node != null; node = node.next()) {
            node.update(ms);
        }
        for (Sprite node = this.pickups.first(); node != null; node = node.next()) {
            node.update(ms);
        }
    }

    /**
     * A quest won at the goal gets 1 star, at 1.5 times the goal 2 and at twice the goal 3; a
     * replay keeps the best. Otherwise the quest is failed.
     */
    private void endQuest() {
        int quest = this.canvas.questIdx;
        int goal = this.questGoals[quest][0];
        if (this.money >= goal) {
            int stars = 1;
            if (this.money >= goal * 3 / 2) {
                stars = 2;
            }
            if (this.money >= goal * 2) {
                stars = 3;
            }
            if (stars > this.canvas.levelStars[quest]) {
                this.canvas.levelStars[quest] = stars;
            }
            this.canvas.saveGame();
        } else {
            this.canvas.gameOver();
        }
    }

    public final void paint(Graphics g) {
        for (Sprite node = this.sprites.first(); node != null; node = node.next()) {
            ((Soldier) node).render(g, this.cameraX, this.cameraY);
        }
        for (Sprite node = this.pickups.first(); node != null; node = node.next()) {
            node.paint(g, this.cameraX, this.cameraY);
        }
        if (this.player.anim != null) {
            this.player.render(g, this.cameraX, this.cameraY);
        }
    }

    public final PickupSprite createPickup() {
        return new PickupSprite(this.canvas, this);
    }

    /**
     * Queues a new pick-up; it joins the pick-up list at the next refreshSprites.
     */
    public final void addSprite(Sprite sprite) {
        this.newPickups.add(sprite);
    }

    public final void refreshSprites() {
        Sprite node = this.newPickups.first();
        this.newPickups.clear();
        while (node != null) {
            Sprite next = node.next();
            this.pickups.add(node);
            node = next;
        }
    }

    public final void removePickup(PickupSprite pickup) {
        this.pickups.remove(pickup);
    }

    /**
     * Each stone of the first kind collected raises the player's maximum health by 100.
     */
    public final void refreshStatus() {
        this.player.template.maxHp = 1000 + 100 * this.canvas.storedTotal;
    }

    public final void removeSprite(Sprite sprite) {
        this.sprites.remove(sprite);
    }

    public final void killSprite(Soldier sprite) {
        sprite.deactivate();
    }

    public final void spawnRouteEnemy(Route route) {
        Soldier enemy = new Soldier(this.canvas, this);
        enemy.route = route;
        enemy.spawn(route.templateIndex, route.animIndex, route.spawnX, route.spawnY);
        this.sprites.add(enemy);
    }

    /**
     * routesActive stays on while any route is not closed (state 3).
     */
    public final void updateRouteState() {
        this.routesActive = false;
        for (int i = 0; i < this.routes.length; ++i) {
            this.routeStates[i] = this.routes[i].state;
            if (this.routes[i].state != 3) {
                this.routesActive = true;
            }
        }
    }

    /**
     * The attacker's current hit rectangles strike every living opponent whose body they touch
     * and whose feet are less than reach px above or below the attacker's.
     */
    public final void attackInRange(Soldier attacker, int reach) {
        for (Sprite node = this.sprites.first(); node != null; node = node.next()) {
            Soldier other = (Soldier) node;
            if (Math.abs(other.y - attacker.y) < reach && this.touches(attacker, other, 0, 0, false)) {
                this.strike(attacker, other);
            }
        }
    }

    /**
     * Like attackInRange at any depth: the hit rectangles, grown by rangeX px sideways and rangeY
     * px up and down, strike every living opponent whose footprint they touch.
     */
    public final void attackArea(Soldier attacker, int rangeX, int rangeY) {
        for (Sprite node = this.sprites.first(); node != null; node = node.next()) {
            Soldier other = (Soldier) node;
            if (this.touches(attacker, other, rangeX, rangeY, true)) {
                this.strike(attacker, other);
            }
        }
    }

    private boolean touches(Soldier attacker, Soldier other, int growX, int growY, boolean flat) {
        if (!other.alive || other.hp <= 0 || !(other.isNormal() || other.isElite() || other.isBoss())) {
            return false;
        }
        int count = attacker.anim.sprite.getRectCount();
        for (int i = 0; i < count; ++i) {
            int[] area = attacker.anim.sprite.getRect(i);
            int hitX = attacker.x + area[0] - growX;
            int hitY = attacker.y + area[1] - growY;
            int hitW = area[2] + 2 * growX;
            int hitH = area[3] + 2 * growY;
            if (flat ? other.intersectsFlat(hitX, hitY, hitW, hitH) : other.intersects(hitX, hitY, hitW, hitH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the struck sprite towards the attacker and starts its hit reaction by the attacker's
     * hit type, as runScript does for the player: 1 gives 7 (33 from action 80), 2 gives 80, 3
     * gives 33, 4 gives 22 and 5 gives 23. Its next update applies the damage.
     */
    private void strike(Soldier attacker, Soldier other) {
        if (other.x > attacker.x) {
            other.heading = 2;
        } else if (other.x < attacker.x) {
            other.heading = 1;
        }
        other.facing = other.heading;
        switch (attacker.anim.hitType) {
            case 1:
                other.action = other.action == 80 ? 33 : 7;
                break;
            case 2:
                other.action = 80;
                break;
            case 3:
                other.action = 33;
                break;
            case 4:
                other.action = 22;
                break;
            case 5:
                other.action = 23;
                break;
        }
        other.busy = false;
        other.setSpeed(0, 0);
        if (other.y < attacker.y - 5) {
            other.aimDir = 2;
        } else if (other.y < attacker.y - 1) {
            other.aimDir = 4;
        } else if (other.y > attacker.y + 5) {
            other.aimDir = 1;
        } else if (other.y > attacker.y + 1) {
            other.aimDir = 3;
        } else {
            other.aimDir = 0;
        }
        other.target = attacker;
    }

    /**
     * A box collides when it leaves the field.
     */
    public final boolean collides(Soldier sprite, int boxX, int boxY, int boxW, int boxH) {
        return boxX < 0 || boxY < 0 || boxX + boxW > this.width || boxY + boxH > this.height;
    }

    /**
     * Stops every effect and takes the sprites out of play; purge then drops them.
     */
    public final void release() {
        this.shakeX = 0;
        this.shakeY = 0;
        this.shaking = false;
        this.flashScreen = false;
        this.sentryActive = false;
        this.sentryAnimA = null;
        this.sentryAnimB = null;
        for (Sprite node = this.sprites.first(); node != null; node = node.next()) {
            node.deactivate();
        }
        for (Sprite node = this.pickups.first(); node != null; node = node.next()) {
            node.deactivate();
        }
    }

    /**
     * Drops every sprite and pick-up that is out of play.
     */
    public final void purge() {
        for (Sprite node = this.sprites.first(); node != null; node = node.next()) {
            if (!node.alive) {
                this.sprites.remove(node);
            }
        }
        for (Sprite node = this.pickups.first(); node != null; node = node.next()) {
            if (!node.alive) {
                this.pickups.remove(node);
            }
        }
    }

    /**
     * Clears the quest state for the next load. money is kept: the result screen still shows it.
     */
    public final void reset() {
        this.queueLength = 0;
        this.queueSlots = new int[16];
        this.queueShift = false;
        this.checkoutReady = false;
        this.customerCount = 0;
        this.inScript = false;
        this.cameraX = 0;
        this.cameraY = 0;
    }
}
