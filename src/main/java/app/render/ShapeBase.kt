package app.render

import app.egl.GlUtil
import app.util.copy
import java.nio.FloatBuffer

abstract class ShapeBase {
    /**
     * Returns the FloatBuffer containing the vertices.
     */
    abstract val buffer: FloatBuffer

    /**
     * Subclasses issue the GL draw call using vertex data from buffer.
     */
    abstract fun draw()

    /**
     * Copy of [GlUtil.IDENTITY].
     */
    @JvmField
    val vertices = copy(GlUtil.IDENTITY)
}
