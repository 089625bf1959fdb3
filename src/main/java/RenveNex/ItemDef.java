package RenveNex;

/**
 * What a container drops when it breaks: dropCount drops, each with its item id, frame (one
 * higher than the action it shows), action code and amount, all spawned as kind dropKind.
 */
public final class ItemDef {
    public int dropCount;
    public int[] dropItemIds;
    public int[] dropFrames;
    public int[] dropActions;
    public int[] dropAmounts;
    public int dropKind;

    public ItemDef(int[] dropItemIds, int[] dropFrames, int[] dropActions, int[] dropAmounts, int dropKind) {
        this.dropCount = dropItemIds.length;
        this.dropItemIds = dropItemIds;
        this.dropFrames = dropFrames;
        this.dropActions = dropActions;
        this.dropAmounts = dropAmounts;
        this.dropKind = dropKind;
    }
}
