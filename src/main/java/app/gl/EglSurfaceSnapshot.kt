/*
 * Captures the pixels of an EGL surface and writes them to a stream as a compressed image.
 * writeToStream needs this surface's context and surface to be current on the calling thread. It
 * reads RGBA bytes with glReadPixels into a bitmap and compresses that bitmap at quality 90.
 */
package app.gl

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLES20
import app.egl.ManagedEglContext
import app.egl.checkGlError
import app.egl.handle.EglConstants
import app.egl.handle.EglContextRef
import app.egl.handle.EglSurfaceRef
import app.surface.EglBaseSurface
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 封装数据获取基础方法
 */
abstract class EglSurfaceSnapshot(
    context: ManagedEglContext,
    surface: EglSurfaceRef
) : EglBaseSurface(context, surface) {

    fun writeToStream(stream: OutputStream, format: Bitmap.CompressFormat) {
        val isCurrentContext = eglCore.context == EglContextRef(EGL14.eglGetCurrentContext()) &&
                eglSurface == EglSurfaceRef(EGL14.eglGetCurrentSurface(EglConstants.DRAW))
        if (!isCurrentContext) {
            throw RuntimeException("Expected EGL context/surface is not current")
        }

        // A negative stored size means the size is unknown, so it is queried from EGL.
        val w = if (width < 0) eglCore.querySurface(eglSurface, EglConstants.WIDTH) else width
        val h = if (height < 0) eglCore.querySurface(eglSurface, EglConstants.HEIGHT) else height

        // Four bytes per RGBA pixel: a 100 by 50 surface needs 20000 bytes.
        val bb = ByteBuffer.allocateDirect(w * h * 4)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb)
        checkGlError("glReadPixels")

        bb.rewind()
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.copyPixelsFromBuffer(bb)
        bmp.compress(format, 90, stream)
        bmp.recycle()
    }

}
