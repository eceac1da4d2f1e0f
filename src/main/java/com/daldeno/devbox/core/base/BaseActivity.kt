package com.daldeno.devbox.core.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.toolbar.ChildViewWalker
import app.toolbar.FancyToolbar
import app.toolbar.FitsSystemWindowsReset
import com.dovecard.app.R
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's screens: the FancyToolbar on top, set up from getToolbarConfig(), the layout
 * of getLayoutId() below it, then onSetupActivity(). Event bus registration and a back-key
 * handler are held here and released with the activity.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var toolbar: FancyToolbar
        private set

    private var backKeyHandler: (() -> Boolean)? = null

    /** The layout shown below the toolbar. */
    abstract fun getLayoutId(): Int

    /** Runs once the layout and the toolbar are in place. */
    abstract fun onSetupActivity(savedInstanceState: Bundle?)

    /** The toolbar of this screen; by default a back button that finishes it. */
    open fun getToolbarConfig(): FancyToolbar.ToolbarConfig = FancyToolbar.ToolbarConfig().apply {
        leftMode = 1
        onLeftClick = { finish() }
    }

    /** Where this screen's dialogs are shown. */
    open val dialogFragmentManager: FragmentManager
        get() = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        toolbar = FancyToolbar(findViewById(R.id.baseToolbarContainer))
        layoutInflater.inflate(getLayoutId(), findViewById<ViewGroup>(R.id.content), true)
        val config = getToolbarConfig()
        if (config.transparentBackground) {
            // A see-through toolbar lets the views above the content draw under the status bar.
            ChildViewWalker().forEachDescendant(window.decorView as ViewGroup, FitsSystemWindowsReset)
        }
        setToolbarConfig(config)
        onSetupActivity(savedInstanceState)
    }

    /** Applies a toolbar config; one without a title keeps the title shown. */
    fun setToolbarConfig(config: FancyToolbar.ToolbarConfig) {
        if (config.title.isNullOrEmpty()) config.title = toolbar.titleView?.text?.toString()
        toolbar.applyConfig(config)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        if (!::toolbar.isInitialized) return
        toolbar.titleView?.text = title
        toolbar.config?.title = title?.toString()
    }

    /** Shows or hides the dot on the toolbar's chat button. */
    fun setToolbarChatBadge(show: Boolean) {
        findViewById<View>(R.id.toolbarChatBadge)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows or hides the dot on the toolbar's message button. */
    fun setToolbarNotifyBadge(show: Boolean) {
        findViewById<View>(R.id.toolbarNotifyBadge)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The handler runs on each back press; it returns true when it has dealt with the press,
     * false to let the screen close as usual.
     */
    fun registerBackKey(handler: () -> Boolean) {
        backKeyHandler = handler
    }

    override fun onBackPressed() {
        if (backKeyHandler?.invoke() == true) return
        super.onBackPressed()
    }

    /**
     * Registers this screen's @Subscribe methods until it is destroyed. [sticky] marks the screens
     * that take sticky events; EventBus hands those over on registering either way.
     */
    fun registerEventBus(sticky: Boolean = false) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
