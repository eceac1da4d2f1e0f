/*
 * Switches the main screen's bottom-bar tabs, showing each selected tab's fragment in
 * main_container. For the contacts tab it passes on the pending activity.telvaViaTab inner tab and
 * then consumes it. Selecting any other tab also refreshes the red-point count from CardApi.
 */
package app.callbacks

import android.os.Bundle
import androidx.core.os.bundleOf
import vc.CardApi
import app.callback.ApiClient
import app.dispatch.ActionDispatcher
import app.net.ApiClients
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.widget.BottomBar
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.util.Fragments
import nearby.BizCardsFragment

class MainTabListener(private val activity: MainActivity) : BottomBar.OnTabSelectedListener {
    override fun onTabSelected(position: Int, prePosition: Int) {
        activity.selectedTab = position
        val tabBundle = bundleOf("tab" to activity.telvaViaTab)
        // Only the contacts tab gets the bundle; every other fragment receives null data.
        val data: Bundle? = if (position == activity.contactsTabIndex) tabBundle else null
        Fragments.checkout(activity, activity.tabFragments[position])
            .data(data)
            .into(R.id.main_container)

        if (position == activity.contactsTabIndex) {
            (activity.tabFragments[position] as BizCardsFragment).selectTab(activity.telvaViaTab)
            // The bundle and selectTab have already read the value, so resetting to 0 makes the
            // requested inner tab apply once. For example, telvaViaTab 2 opens inner tab 2, and
            // the next plain visit opens 0.
            activity.telvaViaTab = 0
        }

        if (position != activity.contactsTabIndex) {
            // Results go to hanldeRedNumResult and failures to ActionDispatcher.MAIN_ERROR.
            ApiClient.request(ApiClients.createService(CardApi::class.java).getRedPointNum())
                .compose(io())
                .subscribe({ res -> activity.hanldeRedNumResult(res) }, ActionDispatcher.MAIN_ERROR)
        }
    }

    override fun onTabReselected(position: Int) {
        if (position == activity.contactsTabIndex) {
            (activity.tabFragments[position] as BizCardsFragment).selectTab(activity.telvaViaTab)
        }
    }

    override fun onTabUnselected(position: Int) {
        // Do nothing
    }
}
