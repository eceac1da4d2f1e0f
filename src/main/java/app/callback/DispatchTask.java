/*
 * Packs one of several deferred operations into a Runnable so an executor can run it later. Each
 * constructor stores its four arguments in the generic target, payload, callbackRef and extra
 * fields and sets kind to a fixed tag: 1, 3, 2, 4 or 5. run() switches on that tag and casts the
 * fields back to the types that constructor accepted. The cast types in each case must stay in
 * step with the matching constructor's parameter types, or run() throws ClassCastException. All
 * fields are final, so a task's operation and arguments are fixed once it is built.
 */
package app.callback;

import android.view.Surface;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.e_2$a;
import androidx.core.os.OperationCanceledException;

import app.backends.TransportBackend;
import app.camera.TagBundle;
import app.completion.CallbackFutures;
import app.events.TransportEvent;
import app.events.TransportTarget;
import app.futures.ResultFuture;
import app.support2.TaskDispatcher;
import app.tasks.TaskCompletion;
import app.transport.EventScheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class DispatchTask implements Runnable {
    /**
     * Tag set only by the constructors, selecting the switch branch in run(); the other four
     * fields are typed Object and are read according to this tag.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object callbackRef;
    public final Object extra;

    public DispatchTask(androidx.camera.core.e_2 target, androidx.camera.core.e_2.k_2 payload, Executor callbackRef, androidx.camera.core.e_2.j_2 extra) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.callbackRef = callbackRef;
        this.extra = extra;
    }
    public DispatchTask(PictureCapture target, PictureCapture.OutputOptions payload, Executor callbackRef, PictureCapture.SavedCallback extra) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
        this.callbackRef = callbackRef;
        this.extra = extra;
    }

    public DispatchTask(androidx.camera.core.k_2 target, androidx.camera.core.k_2.b_2 payload, String callbackRef, Throwable extra) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
        this.callbackRef = callbackRef;
        this.extra = extra;
    }

    public DispatchTask(androidx.camera.view.e_2 target, Surface payload, ResultFuture callbackRef, PendingSurface extra) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
        this.callbackRef = callbackRef;
        this.extra = extra;
    }

    public DispatchTask(EventScheduler target, TransportTarget payload, TaskCompletion callbackRef, TransportEvent extra) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
        this.callbackRef = callbackRef;
        this.extra = extra;
    }

    /**
     * Performs the stored operation on whichever thread the executor runs it on; a kind with no
     * matching case does nothing.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                app.callback.ImageAnalyzer onImageAvailableForward = (app.callback.ImageAnalyzer) this.target;
                androidx.camera.core.j_2 image = (androidx.camera.core.j_2) this.payload;
                AnalysisUseCase.FrameAnalyzer analyzer = (AnalysisUseCase.FrameAnalyzer) this.callbackRef;
                CallbackFutures.Completer onImageAvailable = (CallbackFutures.Completer) this.extra;
                if (onImageAvailableForward.enabled) {
                    TagBundle tagBundle = image.u().b();
                    long timestamp = image.u().c();
                    int imageBundle = onImageAvailableForward.generation;
                    ImageInfoSnapshot mAnalyzer = new ImageInfoSnapshot(tagBundle, timestamp, imageBundle);
                    analyzer.analyze(new WrappedImage(image, null, mAnalyzer));
                    onImageAvailable.set(null);
                } else {
                    onImageAvailable.setException(new OperationCanceledException("ImageAnalysis is detached"));
                }
                break;
            }


            // Forwards the stored payload, executor and extra object to mainThreadExecutor.s in
            // the order the constructor received them.
            case 1: {
                androidx.camera.core.e_2 mainThreadExecutor = (androidx.camera.core.e_2) this.target;
                androidx.camera.core.e_2.k_2 runnable = (androidx.camera.core.e_2.k_2) this.payload;
                Executor r = (Executor) this.callbackRef;
                androidx.camera.core.e_2.j_2 outputFileResults1 = (androidx.camera.core.e_2.j_2) this.extra;
                androidx.camera.core.e_2.e_3 l = androidx.camera.core.e_2.G;
                mainThreadExecutor.s(runnable, r, outputFileResults1);
                break;
            }


            // Finishes releasing a Surface: it logs, releases the surface, then clears holder
            // state that still points at this task's objects.
            case 4: {
                androidx.camera.view.e_2 surface = (androidx.camera.view.e_2) this.target;
                Surface runnable = (Surface) this.payload;
                ResultFuture focusRequest = (ResultFuture) this.callbackRef;
                PendingSurface afState = (PendingSurface) this.extra;
                CameraLog.debug("TextureViewImpl", "Safe to release surface.", null);
                // If k is set, it is cast to TaskDispatcher, notified with onReleased, and cleared
                // so the notification is not sent again.
                if (surface.k != null) {
                    ((TaskDispatcher) surface.k).onReleased();
                    surface.k = null;
                } runnable.release();
                // The field is cleared only when it still holds the same future this task carries.
                // A newer future stored since the task was created is left in place.
                if (surface.f == focusRequest) {
                    surface.f = null;
                }
                if (surface.g == afState) {
                    surface.g = null;
                }
                break;
            }


            // Reports a capture failure as an ImageCaptureException through the listener reached
            // via k1.s, using the stored message and cause.
            case 2: {
                androidx.camera.core.k_2 k1 = (androidx.camera.core.k_2) this.target;
                androidx.camera.core.k_2.b_2 r = (androidx.camera.core.k_2.b_2) this.payload;
                String m1 = (String) this.callbackRef;
                Throwable index = (Throwable) this.extra;
                e_2$a savedCallback = (e_2$a) k1.s;
                // The error code is 1 when r has ordinal 0 and 0 otherwise. For example, the first
                // constant of r's enum yields code 1.
                int j = (r.ordinal() != 0) ? 0 : 1;
                savedCallback.val$a.onError(new ImageCaptureException(j, m1, index));
                break;
            }


            // Replays a takePicture call with the options, executor and saved-callback captured at
            // construction.
            case 3: {
                PictureCapture imageProxy1 = (PictureCapture) this.target;
                PictureCapture.OutputOptions imageProxy2 = (PictureCapture.OutputOptions) this.payload;
                Executor mExecutor = (Executor) this.callbackRef;
                PictureCapture.SavedCallback mCleaner = (PictureCapture.SavedCallback) this.extra;
                PictureCapture.Defaults l = PictureCapture.DEFAULTS;
                imageProxy1.takePicture(imageProxy2, mExecutor, mCleaner);
                break;
            }


            // Schedules a transport event on the backend named by the target and reports the
            // outcome through eventContext exactly once.
            case 5:
                EventScheduler r = (EventScheduler) this.target;
                TransportTarget cb = (TransportTarget) this.payload;
                TaskCompletion eventContext = (TaskCompletion) this.callbackRef;
                TransportEvent element = (TransportEvent) this.extra;
                Logger logger = EventScheduler.LOGGER;
                try {
                    TransportBackend matcherPatterns = r.backendRegistry.get(cb.backendName());
                    // When no backend is registered under that name, it logs a warning and
                    // completes with an IllegalArgumentException carrying the same message.
                    // Nothing is scheduled.
                    if (matcherPatterns == null) {
                        String index = String.format("Transport backend '%s' is not registered", new Object[] { cb.backendName() });
                        EventScheduler.LOGGER.warning(index);
                        eventContext.complete(new IllegalArgumentException(index));
                    } else {
                        // The event is first passed through the backend's decorate step, and the
                        // decorated version is the one handed to the work scheduler inside a
                        // TaskDispatcher.
                        TransportEvent transformedEvent = matcherPatterns.decorate(element);
                        r.workScheduler.schedule(new TaskDispatcher(r, cb, transformedEvent));
                        eventContext.complete(null);
                    }
                } catch (Exception index) {
                    EventScheduler.LOGGER.warning("Error scheduling event " + index.getMessage());
                    eventContext.complete(index);
                }
                break;
        }
    }
}
