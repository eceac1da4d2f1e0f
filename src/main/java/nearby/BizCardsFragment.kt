/*
 * Hosts a two-page ViewPager, business cards and exchange requests, with a tab strip kept in step
 * both ways. Setup fills the titles and fragments arrays first, then attaches the adapter and
 * listeners, selects the starting tab, registers for EventBus and requests the counts. The count
 * request's result is handed to ActionDispatcher.RED_POINT_DATA. The two @Subscribe handlers
 * receive counts on the main thread, put them into the tab titles and post a NewCardEvent saying
 * whether both counts are zero. onVisible and onHide switch the current page's userVisibleHint, so
 * only the shown page counts as visible.
 */
package nearby

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import vc.CardApi
import app.telvavia.ui.BizCardsNewFragment
import app.telvavia.ui.ExchangeRequestsFragment
import app.callback.ApiClient
import app.dispatch.ActionDispatcher
import app.net.ApiClients
import app.response.ResponseHandler
import app.toolbar.FancyToolbar
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.event.NewCardEvent
import com.valvario.tradenet.v3.event.NewCardNumEvent
import com.valvario.tradenet.v3.event.NewExchangeNumEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.io
import kotlinx.android.synthetic.main.fragment_bizcards_container.*
import com.flyco.tablayout.listener.OnTabSelectListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BizCardsFragment : BaseFragment() {

  override fun getLayoutId() = R.layout.fragment_bizcards_container

  /**
   * Both arrays are lateinit and filled in onSetupFragment; the adapter, listeners and event
   * handlers read them, so none may run before setup.
   */
  lateinit var titles: Array<String>
  lateinit var fragments: Array<Fragment>

  override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
    titles = arrayOf(getString(R.string.bizcards), getString(R.string.exchange_requests))
    fragments = arrayOf(
        BizCardsNewFragment(),
        ExchangeRequestsFragment()
    )

    bizcards_viewPager.adapter = TitlesAdapter(childFragmentManager)
    bizcards_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        bizcards_tabLayout.currentTab = position

        fragments[position].userVisibleHint = true
        // 1 - position assumes exactly two pages: selecting page 0 hides page 1, and selecting
        // page 1 hides page 0.
        fragments[1 - position].userVisibleHint = false

        // Counts are requested again on every page change, so the titles refresh on each swipe.
        observeCardCounts()
      }
    })

    bizcards_tabLayout.setTabData(titles)
    bizcards_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
      override fun onTabSelect(position: Int) {
        bizcards_viewPager.currentItem = position
      }

      override fun onTabReselect(position: Int) {
      }
    })

    // With no arguments the fragment opens on the first tab; a "tab" argument chooses another.
    val tab = arguments?.getInt("tab") ?: TAB_FIRST
    selectTab(tab)

    registerEventBus()

    observeCardCounts()
  }

  /**
   * The call runs on the io() transformer; a failure is passed to ResponseHandler.PRINT_ID_ERROR.
   */
  fun observeCardCounts() {
    ApiClient.wrap(
        ApiClients.createService(CardApi::class.java)
            .getRedPointNum()
    )
        .compose(io())
        .subscribe(ActionDispatcher.RED_POINT_DATA, ResponseHandler.PRINT_ID_ERROR)
  }

  fun selectTab(tab: Int) {
    // Nothing happens until the pager has laid out child views, so an early call leaves the
    // selection unchanged.
    if (bizcards_viewPager != null && bizcards_viewPager.childCount != 0) {
      bizcards_viewPager.currentItem = tab
      bizcards_tabLayout.currentTab = tab
    }
  }

  /**
   * Both counts are kept so that each handler can post the combined zero check, not just its own
   * count.
   */
  var telvaViaNum: Int = 0
  var exchangeNum: Int = 0

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onTelvaViaNum(event: NewCardNumEvent) {
    telvaViaNum = event.num
    // For a count of 3 the title becomes the bizcards string plus " (3)"; a count of 0 or below
    // restores the plain string.
    if (event.num > 0) {
      val title = getString(R.string.bizcards) + " (${event.num})"
      // setTabData is called only when the text actually changes, which avoids rebuilding the tabs
      // for a repeated count.
      if (title != titles[TAB_FIRST]) {
        titles[TAB_FIRST] = title
        bizcards_tabLayout.setTabData(titles)
      }
    } else {
      if (titles[TAB_FIRST] != getString(R.string.bizcards)) {
        titles[TAB_FIRST] = getString(R.string.bizcards)
        bizcards_tabLayout.setTabData(titles)
      }
    }

    DoveChat.checkVerifiedBizCards()
    // The event carries true only when both counts are zero, for example 0 + 0; with 2 + 0 it
    // carries false.
    postEvent(NewCardEvent(telvaViaNum + exchangeNum == 0))
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onExchangeNum(event: NewExchangeNumEvent) {
    exchangeNum = event.num
    if (event.num > 0) {
      val title = getString(R.string.exchange_requests) + " (${event.num})"
      // Index 1 is the exchange requests tab, the second entry set up in onSetupFragment.
      if (title != titles[1]) {
        titles[1] = title
        bizcards_tabLayout.setTabData(titles)
      }
    } else {
      if (titles[1] != getString(R.string.exchange_requests)) {
        titles[1] = getString(R.string.exchange_requests)
        bizcards_tabLayout.setTabData(titles)
      }
    }

    postEvent(NewCardEvent(telvaViaNum + exchangeNum == 0))
  }

  /**
   * Inner class, so it reads the fragment's arrays and hands out the same fragment instances each
   * time.
   */
  inner class TitlesAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(
      fragmentManager) {
    override fun getItem(position: Int): Fragment {
      return fragments[position]
    }

    override fun getCount(): Int {
      return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
      return titles[position]
    }
  }

  override fun onVisible() {
    super.onVisible()

    postEvent(FancyToolbar.ToolbarConfig().apply {
      setTitle(getString(R.string.telvavia_collection))
    })
    // Each time the fragment becomes visible it goes back to the first tab, if the pager has
    // children.
    selectTab(TAB_FIRST)
    logEvent("telvavia_view")

    // Marks the page now showing as visible; onHide clears the same page.
    fragments[bizcards_viewPager.currentItem].userVisibleHint = true
  }

  override fun onHide() {
    super.onHide()
    fragments[bizcards_viewPager.currentItem].userVisibleHint = false
  }

  companion object {
    const val TAB_FIRST = 0
  }
}
