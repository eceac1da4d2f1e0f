package app.render

import android.opengl.GLES20
import app.egl.GlUtil
import app.egl.createFloatBuffer

class QuadShape : BaseShape() {
    /**
     * Returns the FloatBuffer that contains the vertex data.
     * <p>
     * The vertex data is stored in a FloatBuffer, where 0-1 are the (x,y) coordinates for the
     * lower-left corner, 2-3 are for the lower-right corner, 4-5 are for the upper-left, and 6-7
     * are for the upper-right.  This matches the expected data layout when drawing triangle
     * strips.
     */
    override val buffer = QUAD_COORDS.size.createFloatBuffer().apply {
        put(QUAD_COORDS)
        // clear() resets position to 0 and limit to capacity, so GL reads from the start instead
        // of from the end left by put().
        clear()
    }

    /**
     * Issues the GL commands required to render this quad.
     */
    override fun draw() {
        // Checking before and after the draw keeps earlier GL errors from being blamed on this
        // call.
        GlUtil.checkGlError("glDrawArrays start")
        // The vertex count is the floats in the buffer divided by coordsPerVertex; the four
        // corners in strip order form two triangles.
        GLES20.glDrawArrays(
            /* mode= */ GLES20.GL_TRIANGLE_STRIP,
            /* first= */ 0,
            /* count= */ buffer.limit() / coordsPerVertex
        )
        GlUtil.checkGlError("glDrawArrays end")
    }

    companion object {
        @Deprecated("")
        @JvmField
        val QUAD_COORDS = floatArrayOf(
            -1.0f, -1.0f,  // 0 bottom left
            1.0f, -1.0f,  // 1 bottom right
            -1.0f, 1.0f,  // 2 top left
            1.0f, 1.0f
        ) // 3 top right
    }
}
