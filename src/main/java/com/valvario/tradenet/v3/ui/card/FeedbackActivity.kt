/*
 * Shows the feedback screen with its toolbar config marked selected. It wires bt_feedback to
 * FeedbackClickListener with index 0 and feedbackTitle with index 1.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import app.card.callbacks.FeedbackClickListener
import com.dovecard.app.R
import com.daldeno.devbox.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*
import app.toolbar.FancyToolbar

class FeedbackActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_feedback

    override fun getLayoutId(): Int = layoutId

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val config = super.getToolbarConfig()
        config.selected = true
        return config
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        bt_feedback.setOnClickListener(FeedbackClickListener(this, 0))
        feedbackTitle.setOnClickListener(FeedbackClickListener(this, 1))
    }
}
