/*
 * Typed lookups for the group creation failure screen: one ImageView, three TextViews and a
 * Button, each found by its same-named id on every read, with no caching.
 */
package kotlinx.android.synthetic.main.activity_group_create_fail

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dovecard.app.R

val Activity.gcfFailImage: ImageView get() = findViewById(R.id.gcfFailImage)
val Activity.gcfTitleText: TextView get() = findViewById(R.id.gcfTitleText)
val Activity.gcfGroupNameText: TextView get() = findViewById(R.id.gcfGroupNameText)
val Activity.gcfGroupExpireState: TextView get() = findViewById(R.id.gcfGroupExpireState)
val Activity.gcfActionBtn: Button get() = findViewById(R.id.gcfActionBtn)
