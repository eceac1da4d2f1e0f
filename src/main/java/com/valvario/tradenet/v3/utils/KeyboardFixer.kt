package com.valvario.tradenet.v3.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps [view] above the soft keyboard where the window doesn't resize for it (full-screen and
 * see-through layouts): while the keyboard covers the window's bottom, the view gets that much
 * bottom padding. [resizeContent] false leaves the view as it is. [listenNow] starts listening at
 * once, as addLayoutListener() does.
 */
class KeyboardFixer @JvmOverloads constructor(
    private val activity: Activity,
    private val view: View,
    private val resizeContent: Boolean,
    listenNow: Boolean = false
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val basePadding = view.paddingBottom
    private var listening = false

    init {
        if (listenNow) addLayoutListener()
    }

    override fun onGlobalLayout() {
        if (!resizeContent) return
        val decor = activity.window.decorView
        val visible = Rect()
        decor.getWindowVisibleDisplayFrame(visible)
        val covered = decor.rootView.height - visible.bottom
        // Less than a quarter of the window is a navigation bar, not a keyboard.
        val padding = basePadding + if (covered > decor.rootView.height / 4) covered else 0
        if (view.paddingBottom != padding) view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, padding)
    }

    fun addLayoutListener() {
        if (listening) return
        listening = true
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun removeLayoutListener() {
        if (!listening) return
        listening = false
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /** Stops listening and gives the view its own padding back. */
    fun detach() {
        removeLayoutListener()
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, basePadding)
    }
}
