/*
 * Runs one of two loading jobs for the owner's canvas on its own thread: step 1 loads canvas
 * resources, step 2 loads the world, and any other step does nothing.
 */
package RenveNex;

final class BackgroundTask
implements Runnable {
    private RenveNexMidlet owner;
    private int step;

    public BackgroundTask(RenveNexMidlet aOwner, int aStep) {
        this.owner = aOwner;
        this.step = aStep;
    }

    public final void startThread() {
        new Thread(this).start();
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 1: {
                this.owner.canvas.loadResources();
                break;
            }
            case 2: {
                this.owner.canvas.world.load();
                break;
            }
        }
    }
}
