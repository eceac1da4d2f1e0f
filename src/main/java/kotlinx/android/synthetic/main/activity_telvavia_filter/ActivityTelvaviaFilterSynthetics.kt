/*
 * Finds the filter screen's three LinearLayouts and two Buttons by the ids they are named after,
 * once per read; no view is cached between reads.
 */
package kotlinx.android.synthetic.main.activity_telvavia_filter

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import com.dovecard.app.R

val Activity.bfSortLayout: LinearLayout get() = findViewById(R.id.bfSortLayout)
val Activity.bfFilterLayout: LinearLayout get() = findViewById(R.id.bfFilterLayout)
val Activity.bfZeroStarLayout: LinearLayout get() = findViewById(R.id.bfZeroStarLayout)
val Activity.bfCancelBtn: Button get() = findViewById(R.id.bfCancelBtn)
val Activity.bfApplyBtn: Button get() = findViewById(R.id.bfApplyBtn)
