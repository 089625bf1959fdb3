package RenveNex;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every world sprite. x is the centre and y the feet; speeds are pixels per update.
 * Soldier ids: 0 is the player; below 1000, id % 100 gives the kind: 1-50 normal (customers),
 * 51-79 other actors (the shelves are 151-158), 80-89 elite, 90-99 boss. PickupSprite ids: 1000
 * to 1999 items, 2000 to 2999 counters, 3000 and up misc.
 */
public abstract class Sprite {

    public GameWorld world;
    public int x;
    public int y;
    public int speedX;
    public int speedY;
    public int moveSpeedX;
    public int moveSpeedY;
    public int halfWidth;
    public int height;
    public int depth;
    public int halfHeight;
    public int trackX;
    public int trackY;
    public int lastTrackX;
    public int lastTrackY;
    public int id;
    public boolean playerControlled;
    public boolean interruptible;
    public boolean alive;
    Sprite link;

    public Sprite(GameWorld world) {
        this.world = world;
    }

    /**
     * Places the sprite and gives it its starting speed. The first and the last three arguments
     * are not read.
     */
    public final void init(Object unused, int startX, int startY, int startSpeedX, int startSpeedY, int unusedA, int unusedB, int unusedC) {
        this.x = startX;
        this.y = startY;
        this.trackX = startX;
        this.trackY = startY;
        this.lastTrackX = startX;
        this.lastTrackY = startY;
        this.setSpeed(startSpeedX, startSpeedY);
        this.alive = true;
    }

    /**
     * Moves by the speed once. The positions before and after the step are kept in
     * lastTrackX/lastTrackY and trackX/trackY, so a walk that is stuck shows as equal pairs.
     */
    public void update(long tick) {
        this.lastTrackX = this.x;
        this.lastTrackY = this.y;
        this.x += this.speedX;
        this.y += this.speedY;
        this.trackX = this.x;
        this.trackY = this.y;
    }

    public void paint(Graphics g, int cameraX, int cameraY) {
    }

    public void remove() {
        this.world.removeSprite(this);
    }

    public void setFrame(int frame, boolean unused) {
    }

    public final void setPosition(int newX, int newY) {
        this.x = newX;
        this.y = newY;
    }

    public final void setSpeed(int newSpeedX, int newSpeedY) {
        this.speedX = newSpeedX;
        this.speedY = newSpeedY;
    }

    public final void setSpeedX(int newSpeedX) {
        this.speedX = newSpeedX;
    }

    public final void setSpeedY(int newSpeedY) {
        this.speedY = newSpeedY;
    }

    /**
     * Tests the body, halfWidth either side of x and height above the feet, against a box.
     */
    public final boolean intersects(int boxX, int boxY, int boxW, int boxH) {
        return this.x - this.halfWidth < boxX + boxW && boxX < this.x + this.halfWidth
                && this.y - this.height < boxY + boxH && boxY < this.y;
    }

    /**
     * Tests the footprint, depth above and below the feet, against a box.
     */
    public final boolean intersectsFlat(int boxX, int boxY, int boxW, int boxH) {
        return this.x - this.halfWidth < boxX + boxW && boxX < this.x + this.halfWidth
                && this.y - this.depth < boxY + boxH && boxY < this.y + this.depth;
    }

    public final void deactivate() {
        this.alive = false;
        this.setSpeed(0, 0);
    }

    public final Sprite next() {
        return this.link;
    }

    public final boolean isPlayer() {
        return this.id == 0;
    }

    public final boolean isNormal() {
        return this.id < 1000 && this.id % 100 >= 1 && this.id % 100 <= 50;
    }

    public final boolean isElite() {
        return this.id < 1000 && this.id % 100 >= 80 && this.id % 100 <= 89;
    }

    public final boolean isBoss() {
        return this.id < 1000 && this.id % 100 >= 90;
    }

    public final boolean isItemKind() {
        return this.id >= 1000 && this.id < 2000;
    }

    public final boolean isCounterKind() {
        return this.id >= 2000 && this.id < 3000;
    }

    public final boolean isMiscKind() {
        return this.id >= 3000;
    }
}
