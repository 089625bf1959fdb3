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
    public SpriteAnimation[] layers = new SpriteAnimation[1];
    public int shakeX;
    public int shakeY;
    public boolean shaking;
    public boolean flashScreen;
    public int money;

    public SpriteTemplate[] templates;
    public AnuArchive[] animData;
    public int[][] positionNodes = {{60, 120}, {120, 120}, {180, 120}, {60, 200}, {120, 200}, {180, 200}, {60, 280}, {120, 280}, {180, 280},
            {180, 70}};
    public int[][] positionTargets = {{60, 160}, {120, 160}, {180, 160}, {60, 240}, {120, 240}, {180, 240}, {60, 300}, {120, 300}, {180, 70},
            {120, 70}};
    public int[][] shelfStock = new int[16][8];
    public int[][] shelfCapacity = new int[16][8];
    public int[] queueSlots = new int[16];
    public int queueLength;
    public boolean queueShift;
    public boolean checkoutReady;
    public int customerCount;
    public int[] maxCustomers = new int[16];
    public int[] spawnLimit = new int[16];
    public int[][] itemRange = new int[16][2];
    public long lastSpawnTime;
    public int[][] questGoals = new int[16][2];

    public AnuArchive[] itemAnimSets = new AnuArchive[0];
    public int[] itemAnimIds = new int[0];
    public ItemDef[] itemDefs = new ItemDef[0];
    public AnuArchive[] counterAnimSets = new AnuArchive[0];
    public Counters[] counterGroups = new Counters[0];
    public int dropSpreadX = 40;
    public int dropSpreadY = 20;

    public Route[] routes = new Route[0];
    public int[] routeStates = new int[0];
    public boolean routesActive = true;
    public Script[] scripts = new Script[0];
    public int[] scriptIds = new int[0];
    public int[] finishedScriptIds = new int[0];
    public boolean inScript;
    public Dialog[] dialogs = new Dialog[0];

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
    }

    /**
     * Builds quest canvas.questIdx. Runs on a background thread behind the loading bar, and raises
     * canvas.progressTarget to 100 as its last step.
     */
    public final void load() {
        this.canvas.progress = this.canvas.progressTarget;
        this.canvas.progressTarget = 100;
    }

    public final void onPlayerSpawn() {
        this.player.halfHeight = this.player.height / 2;
    }

    /**
     * One 50 ms step: the player, the other sprites, then the pick-ups. Sprites may add and remove
     * themselves meanwhile.
     */
    public final void update(int ms) {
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

    public final void paint(Graphics g) {
        if (this.layers[0] != null) {
            this.layers[0].paint(g, -this.cameraX + this.shakeX, -this.cameraY + this.shakeY);
        }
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

    public final void refreshStatus() {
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

    public final void updateRouteState() {
    }

    public final void attackInRange(Soldier attacker, int reach) {
    }

    public final void attackArea(Soldier attacker, int rangeX, int rangeY) {
    }

    public final boolean collides(Soldier sprite, int boxX, int boxY, int boxW, int boxH) {
        return false;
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
