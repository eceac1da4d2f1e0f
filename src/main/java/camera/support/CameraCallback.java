package camera.support;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraOptions;

/**
 * Base class for camera callbacks. Subclasses override the callbacks they need;
 * the default implementations do nothing.
 */
public abstract class CameraCallback {

    /**
     * Called with a camera event.
     *
     * @param event the event
     */
    public void onCameraEvent(CameraOptions event) {}

    /**
     * Called when the camera reports an error.
     *
     * @param throwable the error
     */
    public void onCameraError(CameraException throwable) {}
}
