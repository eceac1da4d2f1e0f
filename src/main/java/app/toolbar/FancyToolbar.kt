/*
 * Inflates a toolbar layout into a parent, keeps references to its buttons, and applies a
 * ToolbarConfig to set the background, title, visibility, icons and click listeners. Clicks go
 * through two listener classes. ToolbarButtonClickListener looks up the toolbar's config at click
 * time, while ToolbarConfigClickListener keeps the config it was built with. applyConfig does
 * nothing when no root view was found after inflation.
 */
package app.toolbar

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dovecard.app.R

class FancyToolbar {
    var root: View? = null
    var titleView: TextView? = null
    var bottomContentView: TextView? = null

    var titleButtonLayout: RelativeLayout? = null
    var leftButton: TextView? = null
    var rightButton: TextView? = null
    var settingButton: ImageView? = null
    var msgButton: ImageView? = null

    var leftChatButton: ImageView? = null

    var config: ToolbarConfig? = null

    constructor(parent: ViewGroup) {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.view_fancy_toolbar, parent)

        // The layout is inflated into parent itself, so the toolbar root is looked up from parent
        // and every button from root.
        root = parent.findViewById(R.id.fancyToolbar)
        titleView = root?.findViewById(R.id.toolbarTitle)
        bottomContentView = root?.findViewById(R.id.toolbarBottomContent)

        titleButtonLayout = root?.findViewById(R.id.toolbarTitleBtn)
        leftButton = root?.findViewById(R.id.toolbarLeftBtn)
        settingButton= root?.findViewById(R.id.toolbarSettingBtn)
        msgButton= root?.findViewById(R.id.toolbarMsgBtn)
        // The !! makes construction throw if the layout has no left chat button.
        leftChatButton = root?.let { it.findViewById<ImageView>(R.id.toolbarLeftChatBtn)!! }
        rightButton = root?.findViewById(R.id.toolbarRightBtn)
    }

    fun applyConfig(j: ToolbarConfig) {
        // Without a root the config is not even stored, so config keeps its earlier value.
        val a1 = root ?: return
        config = j
        // A transparent flag overrides any background resource, and backgroundRes is rewritten on
        // the config object itself.
        if (j.transparentBackground && j.backgroundRes != R.color.transparent) {
            j.backgroundRes = R.color.transparent
        }

        val d = j.backgroundRes
        // -1, the default, means no background is set here, leaving the view's current background.
        if (d > -1) {
            a1.setBackgroundResource(d)
        }
        titleView?.text = j.title
        settingButton?.setSelected(j.selected)


        val view1 = root?.findViewById<View>(R.id.toolbarLeftShareBtn) as? TextView
        view1?.visibility = if (j.shareVisible) View.VISIBLE else View.GONE
        // Share clicks use kind 0, which reads toolbar.config when tapped, so they follow
        // whichever config was applied last.
        view1?.setOnClickListener(ToolbarButtonClickListener(this, 0))

        val view2 = root?.let { it.findViewById<ImageView>(R.id.toolbarLeftChatBtn)!! }
        view2?.visibility = if (j.chatVisible) View.VISIBLE else View.GONE
        view2?.setOnClickListener(ToolbarConfigClickListener(j, 0))

        when (j.leftMode) {
            1 -> {
                leftButton?.let {
                    it.visibility = View.VISIBLE
                    it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0)
                    it.text = ""
                    // Without onLeftClick no listener is set in modes 1 to 3, so a listener
                    // attached by an earlier applyConfig call stays.
                    if (j.onLeftClick != null) {
                        it.setOnClickListener(ToolbarButtonClickListener(this,1))
                    }
                }
            }
            2 -> {
                leftButton?.let {
                    it.visibility = View.VISIBLE
                    it.setCompoundDrawablesWithIntrinsicBounds(2131165433, 0, 0, 0)
                    it.text = ""
                    if (j.onLeftClick != null) {
                        it.setOnClickListener(ToolbarButtonClickListener(this,3))
                    }
                }
            }
            3 -> {
                leftButton?.let {
                    it.visibility = View.VISIBLE
                    it.setCompoundDrawablesWithIntrinsicBounds(2131165393, 0, 0, 0)
                    it.text = it.context?.getString(R.string.edit)
                    if (j.onLeftClick != null) {
                        it.setOnClickListener(ToolbarButtonClickListener(this,2))
                    }
                }
            }
            4 -> {
                leftButton?.let {
                    it.visibility = View.VISIBLE
                    // Mode 4 draws the config's own leftIcon drawable and always attaches a
                    // listener, which does nothing while onLeftClick is null.
                    it.setCompoundDrawablesWithIntrinsicBounds(j.leftIcon, null, null, null)
                    it.text = ""
                    it.setOnClickListener(ToolbarConfigClickListener(j,1))
                }
            }
            else -> {
                // Mode 0 and any unlisted value hide the left button and drop its listener.
                leftButton?.let {
                    it.visibility = View.GONE
                    it.setOnClickListener(null)
                }
            }
        }

        if (settingButton != null && j.onSettingClick != null) {
            settingButton!!.setOnClickListener(ToolbarConfigClickListener(j,3))
        }

        if (msgButton != null && j.onRightClick != null) {
            // The message button is wired to onRightClick rather than to a callback of its own.
            msgButton!!.setOnClickListener(ToolbarConfigClickListener(j,4))
        }

        if (j.showHomeRight) {
            root?.findViewById<View>(R.id.toolbarHomeRightLayout)?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the home-right layout's space; the right button is shown only for a
            // non-zero rightIconRes and is not hidden here otherwise.
            root?.findViewById<View>(R.id.toolbarHomeRightLayout)?.visibility = View.INVISIBLE
            if (j.rightIconRes != 0) {
                rightButton?.let {
                    it.visibility = View.VISIBLE
                    it.setCompoundDrawablesWithIntrinsicBounds(j.rightIconRes, 0, 0, 0)
                    it.text = j.rightText
                    if (j.onHomeClick != null) {
                        it.setOnClickListener(ToolbarConfigClickListener(j,5))
                    }
                }
            }
        }
    }

    class ToolbarConfig {
        var enabled: Boolean = false

        var leftMode: Int = 0

        var leftIcon: Drawable? = null

        var title: String? = ""

        var onLeftClick: ((TextView) -> Unit)? = null

        var onRightClick: ((View) -> Unit)? = null

        var onSettingClick: ((ImageView) -> Unit)? = null

        var backgroundRes: Int = -1

        var transparentBackground: Boolean = false

        var rightIconRes: Int = 0

        var rightText: String = ""

        var onHomeClick: ((View) -> Unit)? = null

        var showHomeRight: Boolean = false

        var shareVisible: Boolean = false

        var onShareClick: ((TextView) -> Unit)? = null

        var selected: Boolean = false

        var chatVisible: Boolean = false

        var onChatClick: ((View) -> Unit)? = null

        /**
         * Only stores the title; it reaches titleView on the next applyConfig.
         */
        fun updateTitle(c1: String?) {
            this.title = c1
        }

        // Set to true, the left button is reset: no mode and no icon.
        var clearLeftIcon: Boolean
            get() = leftMode == 0 && leftIcon == null
            set(clear) {
                if (!clear) return
                this.leftMode = 0
                this.leftIcon = null
            }

        /**
         * Setting true also sets backgroundRes to the transparent color, but setting false clears
         * only the flag; for example, true then false still gives a transparent background on the
         * next applyConfig.
         */
        var transparent: Boolean
            get() = transparentBackground
            set(b) {
            this.transparentBackground = b

            if (b) {
                this.backgroundRes = R.color.transparent
            }
        }
    }
}
