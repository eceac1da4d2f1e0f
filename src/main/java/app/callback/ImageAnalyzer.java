/*
 * Base listener for image-source callbacks. A subclass supplies acquireImage to obtain an image
 * and analyze to handle it. onImageAvailable connects the two and logs acquisition failures
 * instead of propagating them.
 */
package app.callback;

import androidx.core.os.OperationCanceledException;

import app.camera.ImageSource;
import app.futures.ResultFuture;
import app.futureutils.FutureHelpers;

/**
 * Analyzer wrapper to process images.
 */
public abstract class ImageAnalyzer implements ImageSource.Listener {

    public final Object lock = new Object();
    /**
     * Read together with generation by DispatchTask's analysis branch. That branch builds an image
     * snapshot when this is true and fails its completer otherwise.
     */
    public boolean enabled = true;

    @Override
    public void onImageAvailable(ImageSource imageProxy) {
        try {
            androidx.camera.core.j_2 finalImage = acquireImage(imageProxy);
            // A null image from acquireImage is skipped silently, so analyze is only ever given a
            // non-null image.
            if (finalImage != null) {
                analyze(finalImage);
            }
        } catch (IllegalStateException e) {
            CameraLog.error("ImageAnalysisAnalyzer", "Failed to acquire image.", e);
        }
    }

    public abstract androidx.camera.core.j_2 acquireImage(ImageSource imageReaderProxy);

    /**
     * Always returns an already-failed future holding an OperationCanceledException, whatever
     * image is passed in.
     */
    public ResultFuture<Void> createFallbackFuture(androidx.camera.core.j_2 image) {
        synchronized (lock) {
        }
        OperationCanceledException e = new OperationCanceledException("No analyzer or executor currently set.");
        return new FutureHelpers.FailedFuture<>(e);
    }

    public abstract void analyze(androidx.camera.core.j_2 image);

    public volatile int generation;
}
