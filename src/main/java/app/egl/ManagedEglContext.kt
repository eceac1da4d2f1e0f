/*
 * Binds an EGL context wrapper to EglCore and tears it down on release or finalization.
 */
package app.egl

import android.opengl.EGL14
import android.opengl.EGLContext

import app.eglcore.EglConstants
import app.eglcore.EglContextRef

class ManagedEglContext(context: EGLContext?, surfaceType: Int) : EglCore(EglContextRef(context), surfaceType) {
    /**
     * Only acts while a display is set, then resets the fields, so a second call such as the one
     * from finalize skips the EGL calls.
     */
    override fun release() {
        if (display !== EglConstants.NO_DISPLAY) {
            EGL14.eglMakeCurrent(display.handle, EglConstants.NO_SURFACE.handle, EglConstants.NO_SURFACE.handle, EglConstants.NO_CONTEXT.handle)
            EGL14.eglDestroyContext(display.handle, eglContext.handle)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(display.handle)
        }
        display = EglConstants.NO_DISPLAY
        eglContext = EglConstants.NO_CONTEXT
        eglConfig = null
    }

    fun finalize() {
        release()
    }
}
