/*
 * Lets the user save a first and last name for a sample card. Setup fills both fields from
 * UserSession.currentCard and registers SampleProfileSavePresenter as a lifecycle observer. The
 * save and skip buttons share SampleProfileSaveClickListener, told apart by 0 and 1. As the
 * GroupNameView, finishEditing shows a confirmation toast and moves to MainActivity, and
 * showGroupName toasts the given name. The back key also starts MainActivity.
 */
package com.valvario.tradenet.v3.ui.card

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.card.callbacks.SampleProfileSaveClickListener
import app.card.callbacks.SampleProfileToaster
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.SampleProfileSavePresenter
import com.valvario.tradenet.v3.utils.KeyboardFixer
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.toast
import app.mvp.contract.GroupNameView
import app.intents.IntentBuilder
import app.core.UserSession
import app.toolbar.FancyToolbar

/**
 * 自定义样片保存页面
 */
class SampleProfileSaveActivity : BaseActivity(), GroupNameView {

    internal lateinit var presenter: SampleProfileSavePresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_sample_profile_save
    }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val toolbarConfig = super.getToolbarConfig()
        toolbarConfig.clearLeftIcon = true
        return toolbarConfig
    }

    override fun onSetupActivity(savedState: Bundle?) {
        // The back key starts MainActivity, and the lambda returns false to registerBackKey.
        registerBackKey {
            IntentBuilder.startActivity(this, MainActivity::class.java)
            false
        }

        //开启键盘滚动
        val content = findViewById<View>(android.R.id.content)
        KeyboardFixer(this, content, true).addLayoutListener()
        presenter = SampleProfileSavePresenter(this)
        // Registering as an observer lets the presenter receive this activity's lifecycle events.
        lifecycle.addObserver(presenter)
        //获取当前保存过的名字，并填入编辑框
        findViewById<EditText>(R.id.et_edit_first_name).setText(UserSession.currentCard?.first_name)
        findViewById<EditText>(R.id.et_edit_last_name).setText(UserSession.currentCard?.last_name)

        val btnSave = findViewById<Button>(R.id.btn_sample_save_save)
        btnSave.setOnClickListener(SampleProfileSaveClickListener(this, 0))

        val btnSkip = findViewById<Button>(R.id.btn_sample_save_skip)
        btnSkip.setOnClickListener(SampleProfileSaveClickListener(this, 1))
    }

    /**
     * Calls finish after starting MainActivity, so this screen does not stay in the back stack
     * behind it.
     */
    override fun finishEditing() {
        SampleProfileToaster.showStringToast(this, R.string.biz_card_info_updated, "getString(string.biz_card_info_updated)", this)
        val intent = IntentBuilder.createIntent(this, MainActivity::class.java, emptyArray())
        startActivity(intent)
        finish()
    }


    override fun showGroupName(name: String?) {
        // A null name is shown as an empty toast.
        toast(name ?: "")
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
