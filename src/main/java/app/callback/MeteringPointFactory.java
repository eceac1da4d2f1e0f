package app.callback;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Rational;

import app.support2.PreviewTransformHolder;

/**
 * Creates {@link MeteringPoint}s by mapping coordinates through the current transform.
 */
public abstract class MeteringPointFactory {

    public Rational zoomRatio = null;

    /**
     * Creates a {@link MeteringPoint} with given coordinate and size.
     *
     * @param x the x coordinate of the point
     * @param y the y coordinate of the point
     * @param size the width/height of the square of the point
     */
    public final MeteringPoint createPoint(float x, float y, float size) {
        // Every subclass must be a PreviewTransformHolder, or this cast throws ClassCastException.
        PreviewTransformHolder holder = (PreviewTransformHolder) this;
        float[] point = new float[]{x, y};
        PointF surfacePoint;
        // Reads the matrix under the holder's lock; with no matrix yet, the default pivot is used
        // and x and y are ignored.
        synchronized (holder) {
            Matrix mappingMatrix = holder.transformMatrix;
            if (mappingMatrix == null) {
                surfacePoint = PreviewTransformHolder.defaultPivot;
            } else {
                mappingMatrix.mapPoints(point);
                surfacePoint = new PointF(point[0], point[1]);
            }
        }
        return new MeteringPoint(surfacePoint.x, surfacePoint.y, size, zoomRatio);
    }
}
