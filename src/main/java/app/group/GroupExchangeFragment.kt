/*
 * Hosts a two-page ViewPager, holding the exchange page and GroupCreateFragment, under a
 * SegmentTabLayout. Each listener copies a selection from one widget to the other. Whenever the
 * fragment becomes visible or resumes, it returns to the first page. On becoming visible it also
 * posts a toolbar config titled for groups and logs a view event.
 */
package app.group

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dovecard.app.R
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.daldeno.devbox.core.base.BaseFragment

import app.toolbar.FancyToolbar

class GroupExchangeFragment : BaseFragment() {
    /**
     * titles[i] labels fragments[i], so both arrays must keep the same order and length.
     */
    lateinit var titles: Array<String>
    lateinit var fragments: Array<Fragment>

    public override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        titles = arrayOf(getString(R.string.tab_exchange_title), getString(R.string.tab_new_group_title))
        // Both arrays are filled before the adapter is set, because the adapter reads them for its
        // count, pages and titles.
        fragments = arrayOf(
                GroupExchangeFragment2(),
                GroupCreateFragment()
        )
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = GroupPagerAdapter(childFragmentManager)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Moves the segment tab to the swiped page.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<SegmentTabLayout>(R.id.tabLayout).setCurrentTab(position)
                }

                override fun onPageScrollStateChanged(position: Int) {}
            })
        }
        requireView().findViewById<SegmentTabLayout>(R.id.tabLayout).apply {
            setTabData(titles)
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {}
                // Moves the pager to the tapped segment.
                override fun onTabSelect(position: Int) {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
                }

            })
        }
    }

    public override fun onVisible() {
        super.onVisible()
        val config = FancyToolbar.ToolbarConfig().apply {
            title = getString(R.string.nav_title_group)
        }
        postEvent(config)

        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        logEvent("group_view")
    }

    public override fun onResume() {
        super.onResume()
        // Resetting here as well means returning from another screen always lands on the first
        // page.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_group_exchange
    }

    /**
     * Inner so it can read the outer arrays; the !! throws if no manager is passed.
     */
    inner class GroupPagerAdapter(fragmentManager: FragmentManager?) : FragmentPagerAdapter(fragmentManager!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
