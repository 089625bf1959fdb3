package RenveNex;

/**
 * A line of a level script's dialog, or a route's link to the script it starts. portrait 0 shows
 * no portrait.
 */
public final class Dialog {
    public int portrait;
    public String text;
    public int scriptId;

    public Dialog(int portrait, String text, int scriptId) {
        this.portrait = portrait;
        this.text = text;
        this.scriptId = scriptId;
    }
}
