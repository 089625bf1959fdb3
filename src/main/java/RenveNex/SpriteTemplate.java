package RenveNex;

/**
 * The fixed values of one kind of Soldier. The player uses maxHp and maxEnergy; other sprites
 * scale hpBase and energyBase by the difficulty.
 */
public final class SpriteTemplate {
    public int id;
    public int maxHp;
    public int maxEnergy;
    public int hpBase;
    public int energyBase;
    public Skill[] skills;

    public SpriteTemplate(int id, int maxHp, int maxEnergy, int hpBase, int energyBase, Skill[] skills) {
        this.id = id;
        this.maxHp = maxHp;
        this.maxEnergy = maxEnergy;
        this.hpBase = hpBase;
        this.energyBase = energyBase;
        this.skills = skills;
    }
}
