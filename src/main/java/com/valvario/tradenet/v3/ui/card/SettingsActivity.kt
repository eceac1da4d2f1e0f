/*
 * Builds the settings screen. Setup logs a "settings_view" event and formats the version text. It
 * then wires nine rows to SettingsClickListener, each with its own index from 0 to 8, so one
 * listener class can tell the rows apart.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import android.widget.TextView
import app.card.callbacks.SettingsClickListener
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.daldeno.devbox.core.base.BaseActivity

/**
 * 此类用于写设置
 */
class SettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onSetupActivity(savedState: Bundle?) {
        logEvent("settings_view")

        // The version label is built by passing the fixed version string into the version_str
        // format.
        findViewById<TextView>(R.id.settingsVersionText).text = getString(R.string.version_str, "3.11.2-googleplay")

        // The indexes run in this order: edit phone 0, email verification 1, privacy policy 2,
        // user guide 3, anti-spam policy 4, user agreement 5, feedback 6, clear memory 7, logout
        // 8. Changing an index changes which action a row gets.
        findViewById<TextView>(R.id.rl_settings_edit_phone).setOnClickListener(
            SettingsClickListener(
                this,
                0
            ))
        findViewById<TextView>(R.id.rl_settings_email_verification).setOnClickListener(
            SettingsClickListener(this, 1));
        findViewById<TextView>(R.id.tv_settings_privacy_policy).setOnClickListener(
            SettingsClickListener(this, 2));
        findViewById<TextView>(R.id.tv_settings_userguide).setOnClickListener(
            SettingsClickListener(this, 3));
        findViewById<TextView>(R.id.tv_settings_anti_spam_policy).setOnClickListener(
            SettingsClickListener(this, 4));
        findViewById<TextView>(R.id.tv_settings_user_agreement).setOnClickListener(
            SettingsClickListener(this, 5));
        findViewById<TextView>(R.id.tv_settings_feedback).setOnClickListener(
            SettingsClickListener(this, 6));
        findViewById<TextView>(R.id.settingsClearMemory).setOnClickListener(
            SettingsClickListener(this, 7));
        findViewById<TextView>(R.id.tv_settings_logout).setOnClickListener(
            SettingsClickListener(this, 8));
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
