/*
 * Builds an EGL attribute list for an 8-bit RGBA config that supports window and pbuffer surfaces.
 * It asks EGL14.eglChooseConfig for at most one match on the given display and returns it wrapped
 * in EglConfigRef, or null when the call fails or finds nothing.
 */
package app.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.util.Log

import app.eglcore.EglConfigRef
import app.eglcore.EglConstants
import app.eglcore.EglDisplayRef

open class EglConfigChooser {
    fun chooseConfig(display: EglDisplayRef, surfaceType: Int, stencil: Boolean): EglConfigRef? {
        // A surfaceType of 3 or more allows ES2 or ES3 renderable configs; for example, 2 gives
        // ES2 only.
        val renderableType = if (surfaceType >= 3) EglConstants.OPENGL_ES2_BIT or EglConstants.OPENGL_ES3_BIT_KHR else EglConstants.OPENGL_ES2_BIT
        val configAttribs = intArrayOf(
                EglConstants.RED_SIZE, 8,
                EglConstants.GREEN_SIZE, 8,
                EglConstants.BLUE_SIZE, 8,
                EglConstants.ALPHA_SIZE, 8,
                EglConstants.SURFACE_TYPE, EglConstants.WINDOW_BIT or EglConstants.PBUFFER_BIT,
                EglConstants.RENDERABLE_TYPE, renderableType,
                // 12610 (0x3142) is EGL_RECORDABLE_ANDROID
                if (stencil) 12610 else EglConstants.NONE, if (stencil) 1 else 0,
                EglConstants.NONE)
        // Both arrays have length one, so EGL writes at most one config.
        val configs = arrayOfNulls<EglConfigRef>(1)
        val numConfigs = IntArray(1)
        val eglConfigs = arrayOfNulls<EGLConfig>(configs.size)
        val result = EGL14.eglChooseConfig(display.handle,
                configAttribs, 0,
                eglConfigs, 0, eglConfigs.size,
                numConfigs, 0)

        if (result) {
            // If EGL succeeds but matches nothing, the entry stays null and null is returned.
            for (i in eglConfigs.indices) configs[i] = if (eglConfigs[i] == null) null else EglConfigRef(eglConfigs[i]!!)
        }
        if (!result) {
            Log.w("EglConfigChooser", "Unable to find RGB8888 / $surfaceType EGLConfig")
            return null
        }
        return configs[0]
    }
}
