/*
 * Wraps a SurfaceTexture as an EGL window surface and hands it to the snapshot base class, so
 * frames drawn there can be captured to a stream.
 */
package app.gl

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import app.egl.ManagedEglContext
import app.egl.checkEglError
import app.egl.handle.EglConstants
import app.egl.handle.EglSurfaceRef

open class EglWindowSurface(context: ManagedEglContext, texture: SurfaceTexture) :
    EglSurfaceSnapshot(context, createSurface(context, texture)) {

    override fun release() {
        super.release()
    }

    companion object {
        private fun createSurface(context: ManagedEglContext, texture: SurfaceTexture): EglSurfaceRef {
            // Create a window surface.
            val surfaceAttrs = intArrayOf(EglConstants.NONE)
            // Uses the context's display and config; a context without a config throws
            // NullPointerException here.
            val surface = EglSurfaceRef(
                EGL14.eglCreateWindowSurface(
                    context.display.handle,
                    context.config!!.handle,
                    texture,
                    surfaceAttrs,
                    0
                )
            )
            checkEglError("eglCreateWindowSurface")
            // A missing surface ends construction with a RuntimeException, so no object wraps an
            // invalid handle.
            if (surface == EglConstants.NO_SURFACE) {
                throw RuntimeException("surface was null")
            }
            return surface
        }
    }
}
