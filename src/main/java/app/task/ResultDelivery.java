/*
 * Holds a result and passes it to the pipeline's complete method when run, on whatever thread runs
 * this task.
 */
package app.task;

import app.async.Pipeline;
import app.async.Result;

public final class ResultDelivery implements Runnable {
    public final Result result;

    public final Pipeline call;

    public ResultDelivery(Pipeline call,
                          Result result) {
        this.call = call;
        this.result = result;
    }

    @Override
    public void run() {
        call.complete(result);
    }
}
