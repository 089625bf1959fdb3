package RenveNex;

/**
 * A route that spawns sprites into the world. state is 0 while new, 2 open and 3 closed.
 */
public final class Route {
    public int state;
    public Group group;
    public Message[] messages;
    public Dialog[] dialogs;
    public int templateIndex;
    public int animIndex;
    public int spawnX;
    public int spawnY;

    public Route(Group group, Message[] messages, Dialog[] dialogs, int templateIndex, int animIndex, int spawnX, int spawnY) {
        this.group = group;
        this.messages = messages;
        this.dialogs = dialogs;
        this.templateIndex = templateIndex;
        this.animIndex = animIndex;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
    }
}
