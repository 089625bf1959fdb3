/*
 * Wraps one media player built from a classpath resource. The constructor realizes and prefetches
 * it, sets its loop count and, where the player has a volume control, its level. play and stop
 * then only move it between started and stopped.
 */
package RenveNex;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A prefetched music player over one resource.
 */
public final class MidiPlayer {

    public Player player;

    public MidiPlayer(String path, String mime, int loopCount, int volume) {
        try {
            this.player = Manager.createPlayer(MidiPlayer.class.getResourceAsStream(path), mime);
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loopCount);
            // getControl returns null when the player offers no volume control, so the level is
            // then left unchanged.
            VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player unless it is already started.
     */
    public void play() {
        try {
            // Checking the state first leaves a player that is already running untouched.
            if (this.player.getState() != Player.STARTED) {
                this.player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player if it is started.
     */
    public void stop() {
        try {
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
