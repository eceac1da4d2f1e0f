package kotlinx.android.synthetic.main.fragment_bizcards_container

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dovecard.app.R
import com.flyco.tablayout.SegmentTabLayout
import java.util.Optional

val Fragment.bizcards_tabLayout: SegmentTabLayout get() = view!!.findViewById(R.id.bizcards_tabLayout)
// Null before the fragment has its view, as BizCardsFragment.selectTab checks; typed as the platform's
// findViewById result (neither nullable nor checked), so the check and the calls after it both compile.
val Fragment.bizcards_viewPager get() = Optional.ofNullable(view?.findViewById<ViewPager>(R.id.bizcards_viewPager)).orElse(null)
