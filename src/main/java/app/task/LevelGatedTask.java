/*
 * Runs the wrapped task only if the owner's current level ranks at least the required one, e.g.
 * ENGINE (1) skips a BIND (2) task.
 */
package app.task;

public class LevelGatedTask implements Runnable {
    public final LoadController owner;
    public final StartLevel level;
    public final Runnable task;

    public LevelGatedTask(LoadController owner, StartLevel level, Runnable task) {
        this.owner = owner;
        this.level = level;
        this.task = task;
    }

    @Override
    public void run() {
        if (owner.currentLevel.isAtLeast(level)) task.run();
    }
}
