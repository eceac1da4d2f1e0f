package callbacks

import android.view.View
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.AppIntroActivity
import com.zhpan.bannerview.BannerViewPager

/**
 * The intro's buttons: 0 closes the intro, 1 and 2 page back and forward.
 */
class IntroClickListener(private val activity: AppIntroActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pager = activity.findViewById<BannerViewPager<Int>>(R.id.introViewPager)
        when (kind) {
            0 -> activity.finishIntro()
            1 -> if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
            else -> pager.currentItem = pager.currentItem + 1
        }
    }
}
