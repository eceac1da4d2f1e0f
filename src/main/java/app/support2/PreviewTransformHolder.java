/*
 * Keeps the transform-info object passed in at construction, a mutable Matrix field, and one
 * static PointF shared by every instance.
 */
package app.support2;

import android.graphics.Matrix;
import android.graphics.PointF;

import app.callback.a1_2;

public class PreviewTransformHolder extends a1_2 {
    /**
     * One PointF serves all holders, and PointF is mutable, so a write to its x or y changes the
     * value every holder reads.
     */
    public static final PointF defaultPivot;

    public Matrix matrix;

    public final androidx.camera.view.b_2 transformInfo;//转换信息

    static {
        defaultPivot = new PointF(2.0F, 2.0F);
    } //赋默认值（2，2）

    public PreviewTransformHolder(final androidx.camera.view.b_2 transformInfo) {
        this.transformInfo = transformInfo;
    }
}
