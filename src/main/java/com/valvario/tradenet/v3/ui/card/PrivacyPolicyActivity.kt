/*
 * Shows the privacy policy layout under a transparent toolbar. onSetupActivity is empty, so
 * everything shown comes from the layout itself.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import com.dovecard.app.R
import com.daldeno.devbox.core.base.BaseActivity
import app.toolbar.FancyToolbar

/**
 * 隐私条款
 */
class PrivacyPolicyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }

    /**
     * Nothing to set up beyond the layout.
     */
    override fun onSetupActivity(savedState: Bundle?) {
    }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val toolbarConfig = super.getToolbarConfig()
        toolbarConfig.transparent = true
        return toolbarConfig
    }


}
