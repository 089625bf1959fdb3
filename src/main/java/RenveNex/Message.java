package RenveNex;

/**
 * One spawn wave of a route. Entry index says what happens next: type 0 spawns repeats[index]
 * sprites at once; any other type waits.
 */
public final class Message {
    public int[] types;
    public int[] repeats;
    public int index;

    public Message(int[] types, int[] repeats) {
        this.types = types;
        this.repeats = repeats;
    }
}
