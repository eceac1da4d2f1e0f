/*
 * Shows a loading dialog whose image spins while it is open. convertView builds the rotation and
 * starts it on the image, and onDismiss clears and cancels it. dismiss catches an
 * IllegalStateException from the base class and prints it instead of throwing.
 */
package com.valvario.tradenet.v3.widget

import android.content.DialogInterface
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import viewholder.DialogHolder

class LoadingDialog : BaseNiceDialog() {
    private var loadingView: ImageView? = null
    private var rotateAnimation: RotateAnimation? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        loadingView?.clearAnimation()
        rotateAnimation?.cancel()
    }

    override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
        loadingView = holder.getView<ImageView>(R.id.iv_loading)
        // The pivot sits at 0.5 of the view's own width and height, so the image turns about its
        // center, taking 800 ms a full turn and repeating forever at even speed.
        rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation?.duration = 800
        rotateAnimation?.repeatCount = Animation.INFINITE
        rotateAnimation?.repeatMode = Animation.RESTART
        rotateAnimation?.startOffset = -1
        rotateAnimation?.interpolator = LinearInterpolator()
        loadingView?.startAnimation(rotateAnimation)
    }

}
