package RenveNex;

/**
 * Runs the commands of a level script on the canvas's script screen.
 */
public final class SkillController {

    private GameCanvas canvas;
    private GameWorld world;

    public SkillController(GameCanvas canvas, GameWorld world) {
        this.canvas = canvas;
        this.world = world;
    }

    public final void execute(int[] command) {
    }
}
