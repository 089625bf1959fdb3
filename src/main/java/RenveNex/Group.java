package RenveNex;

/**
 * The group a route belongs to. Routes and sprites that share a group id open and close together.
 */
public final class Group {
    public int id;

    public Group(int id) {
        this.id = id;
    }
}
