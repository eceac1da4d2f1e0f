/*
 * Zooms and pans by setting the view's own scale and translation rather than an image matrix. The
 * scale detector updates zoom, one-finger moves update the pan, and applyZoom pushes both to the
 * view.
 */
package com.valvario.tradenet.v3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for a full-size picture that the user can zoom with two fingers (from the fitted
 * size up to four times it) and drag while zoomed.
 */
class PinchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var zoom = 1f
    private var panX = 0f
    private var panY = 0f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor multiplies the running zoom and is then clamped, so at 3.5 a factor of
            // 1.5 gives 4, not 5.25. Back at 1, the pan resets so the picture is centred again.
            zoom = (zoom * detector.scaleFactor).coerceIn(1f, MAX_ZOOM)
            if (zoom == 1f) {
                panX = 0f
                panY = 0f
            }
            applyZoom()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            // Dragging happens only while zoomed and not during a pinch, so a two-finger gesture
            // doesn't also move the picture.
            MotionEvent.ACTION_MOVE -> if (zoom > 1f && !scaleDetector.isInProgress) {
                panX += event.x - lastX
                panY += event.y - lastY
                lastX = event.x
                lastY = event.y
                applyZoom()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When a finger lifts, the drag continues from a finger still down, so the picture
                // doesn't jump. If pointer 0 lifted, pointer 1 takes over.
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            // A tap counts as a click only at the fitted size.
            MotionEvent.ACTION_UP -> if (zoom == 1f) performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun applyZoom() {
        scaleX = zoom
        scaleY = zoom
        translationX = panX
        translationY = panY
    }

    companion object {
        private const val MAX_ZOOM = 4f
    }
}
