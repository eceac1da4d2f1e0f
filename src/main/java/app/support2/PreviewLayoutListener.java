/*
 * Watches a view's layout and, only when its width or height changes, calls b() and then a(true)
 * on the held PreviewView. A layout pass that moves the view without resizing it does nothing.
 */
package app.support2;

import android.view.View;

import androidx.camera.view.PreviewView;

/** Listener for Preview's layout. */
public final class PreviewLayoutListener implements View.OnLayoutChangeListener {
    public final PreviewView previewView;

    public PreviewLayoutListener(final PreviewView previewView) {
        this.previewView = previewView;
    }

    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // 尺寸变化时重新绘制预览
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            this.previewView.b();
            this.previewView.a(true);
        }
    }
}
