/*
 * Bridges ImageReader image-available callbacks onto a chosen executor. For each callback it posts
 * an ImageAvailableRunnable built from the stored adapter and listener.
 */
package app.callback;

import android.media.ImageReader;

import java.util.concurrent.Executor;

import app.camera.ImageSource;

/**
 * Forwards ImageReader callbacks to a listener on the given executor.
 */
public final class ImageAvailableForwarder implements ImageReader.OnImageAvailableListener {

    public final Executor executor;
    public final ImageReaderAdapter analyzer;
    public final ImageSource.Listener listener;

    public ImageAvailableForwarder(ImageReaderAdapter analyzer, Executor executor,
                                   ImageSource.Listener listener) {
        this.analyzer = analyzer;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * The reader passed in is not handed on; the posted runnable gets only the adapter and
     * listener given at construction.
     */
    @Override
    public final void onImageAvailable(ImageReader reader) {
        executor.execute(new ImageAvailableRunnable(analyzer, listener));
    }
}
