package kotlinx.android.synthetic.main.fragment_bizcards_container

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dovecard.app.R
import com.flyco.tablayout.SegmentTabLayout

val Fragment.bizcards_tabLayout: SegmentTabLayout get() = view!!.findViewById(R.id.bizcards_tabLayout)
val Fragment.bizcards_viewPager: ViewPager get() = view!!.findViewById(R.id.bizcards_viewPager)
