/*
 * Finds the preview screen's ViewPager by id, again on each read.
 */
package kotlinx.android.synthetic.main.activity_large_img_preview

import androidx.viewpager.widget.ViewPager
import android.app.Activity
import com.dovecard.app.R

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
