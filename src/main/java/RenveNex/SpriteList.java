/*
 * Keeps sprites in one chain through each sprite's link field. New sprites are appended at the
 * tail, and removal unlinks by reference. add walks the whole chain, so its cost grows with the
 * list's length.
 */
package RenveNex;

/**
 * A singly linked list of sprites, joined through Sprite.next(). New sprites go to the end.
 */
public final class SpriteList {

    private Sprite head;

    public final Sprite first() {
        return this.head;
    }

    public final void add(Sprite sprite) {
        // The link is cleared first, so a sprite that still points into another chain does not
        // bring its old successors along.
        sprite.link = null;
        if (this.head == null) {
            this.head = sprite;
            return;
        }
        Sprite node = this.head;
        while (node.link != null) {
            node = node.link;
        }
        node.link = sprite;
    }

    /**
     * Comparison is by reference, and a sprite that is not in the list leaves it unchanged. The
     * removed sprite keeps its own link, so next() on it still returns its old successor.
     */
    public final void remove(Sprite sprite) {
        if (this.head == sprite) {
            this.head = sprite.link;
            return;
        }
        for (Sprite node = this.head; node != null; node = node.link) {
            if (node.link == sprite) {
                node.link = sprite.link;
                return;
            }
        }
    }

    public final void clear() {
        // Only the head is dropped; the sprites keep their links until add clears them.
        this.head = null;
    }
}
