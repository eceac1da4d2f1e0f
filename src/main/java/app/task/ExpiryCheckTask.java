/*
 * Checks under the owner's lock whether the queue is idle and a pending entry has expired. If so,
 * it marks the queue running and, once the lock is released, posts an ExpiredEntryTask to the call
 * dispatcher.
 */
package app.task;

import app.context.ContextHolder;
import app.executor.Dispatcher;

public class ExpiryCheckTask implements Runnable {
    public final TaskQueue owner;

    public ExpiryCheckTask(TaskQueue owner) {
        this.owner = owner;
    }

    // Takes the first pending entry whose expiry time has passed and hands it to the dispatcher.
    @Override
    public void run() {

        TaskQueue.PendingEntry expired = null;
        synchronized (owner.lock) {
            if (!owner.running) {
                long now = System.currentTimeMillis();
                for (TaskQueue.PendingEntry p : owner.pending) {
                    if (p.expireAt <= now) {
                        expired = p;
                        break;
                    }
                }
                if (expired != null) {
                    // The flag is set inside the lock, so an overlapping check sees it and takes
                    // no second entry.
                    owner.running = true;
                }
            }
        }
        if (expired != null) {
            Dispatcher dispatcher = ((ContextHolder) owner.holder).this$0.callDispatcher;
            dispatcher.post(new ExpiredEntryTask(owner, expired, dispatcher));
        }

    }

}
