package animation.player.resource;

import javax.microedition.lcdui.Image;

/**
 * Supplies the images of an animation archive, one slot at a time.
 */
public interface ImageSource {

    Image[] getFrames(String source, int slot);
}
