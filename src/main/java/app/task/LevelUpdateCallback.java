/*
 * Sets the request owner's current level to the requested level when the result succeeded or the
 * request is forced, then returns the result unchanged.
 */
package app.task;

import app.async.Result;
import app.async.ResultCallback;

public class LevelUpdateCallback implements ResultCallback {
    public final LoadController.LoadRequest holder;

    public LevelUpdateCallback(LoadController.LoadRequest holder) {
        this.holder = holder;
    }

    @Override
    public Object handle(Result result) {
        if (result.isSuccessful() || holder.forced) holder.owner.currentLevel = holder.level;
        return result;
    }
}
