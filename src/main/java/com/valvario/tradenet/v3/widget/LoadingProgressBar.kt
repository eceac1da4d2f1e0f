/*
 * A ProgressBar that adds only state: show and hide delays of 500 each, a start time of -1, three
 * flags, and two LoadingProgressBarTask objects built with this bar and 0 or 1.
 */
package com.valvario.tradenet.v3.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import ui.widgets.LoadingProgressBarTask

class LoadingProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs, 0) {
    val showDelay = DEFAULT_VALUE
    val hideDelay = DEFAULT_VALUE

    var mStartTime: Long = -1
    var mPostedShow: Boolean = false
    var mPostedHide: Boolean = false
    var mDismissed: Boolean = false

    val hideRunnable = LoadingProgressBarTask(this, 0)
    val showRunnable = LoadingProgressBarTask(this, 1)

    companion object {
        private const val DEFAULT_VALUE = 500
    }
}
