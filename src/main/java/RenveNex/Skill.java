package RenveNex;

/**
 * One attack of a sprite template: its id, damage, the clip it plays and the push it gives.
 */
public final class Skill {
    public int id;
    public int damage;
    public int animation;
    public int push;
    public boolean ready;
    public long lastUse;

    public Skill(int id, int damage, int animation, int push) {
        this.id = id;
        this.damage = damage;
        this.animation = animation;
        this.push = push;
        this.ready = true;
    }
}
