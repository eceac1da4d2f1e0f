/*
 * Shows a result screen for a card group, styled by an integer "type" extra. It needs a
 * CardGroupInfo "group" extra; without it, setup returns before any view is filled. Type -1 shows
 * the failure style, with a cancel button that goes back and an expired label when is_expired is
 * 1. Type 1 shows a details button whose clicks go to ClickHandler with the group. Any other type,
 * including the NO_TYPE default, only fills the title and group name.
 */
package com.valvario.tradenet.v3.ui.groupcode

import android.os.Bundle
import android.view.View
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.getCompatColor
import kotlinx.android.synthetic.main.activity_group_create_fail.*
import app.action.ClickHandler
import app.toolbar.FancyToolbar

class GroupCreateFailActivity : BaseActivity() {

    companion object {
        const val NO_TYPE = 0
    }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        // Keeps the base toolbar settings but removes the left click action and hides the right
        // home item.
        return super.getToolbarConfig().apply {
            leftMode = 0
            onLeftClick = null
            showHomeRight = false
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        val state = intent.getIntExtra("type", NO_TYPE)
        val title = intent.getStringExtra("title")

        val group: CardGroupInfo? = intent.getParcelableExtra("group")
        if (group == null) return

        // The title comes from the "title" extra and is null when that extra is absent.
        gcfTitleText.text = title
        gcfGroupNameText.text = group.name
        when (state) {
            -1 -> {
                gcfFailImage.setImageResource(2131165395)
                gcfTitleText.setTextColor(getCompatColor(R.color.color_f15a22))
                gcfActionBtn.setBackgroundResource(R.drawable.shape_gray_txt_bg)
                gcfActionBtn.text = getString(R.string.cancel)
                gcfActionBtn.setOnClickListener { onBackPressed() }

                // Only the value 1 counts as expired; any other value hides the label.
                if (group.is_expired == 1) {
                    gcfGroupExpireState.visibility = View.VISIBLE
                    gcfGroupExpireState.text = getString(R.string.expired)
                } else {
                    gcfGroupExpireState.visibility = View.GONE
                }
            }

            1 -> {
                // The expired label is always hidden in this state, whatever is_expired holds.
                gcfGroupExpireState.visibility = View.GONE
                gcfFailImage.setImageResource(2131165407)
                gcfTitleText.setTextColor(getCompatColor(R.color.color_003865))
                gcfActionBtn.setBackgroundResource(R.drawable.shape_green_button_big)
                gcfActionBtn.text = getString(R.string.see_details)
                gcfActionBtn.setOnClickListener(ClickHandler(this, group))
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_group_create_fail
}
