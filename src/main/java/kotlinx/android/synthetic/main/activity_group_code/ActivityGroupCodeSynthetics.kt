/*
 * Gets this screen's only RecyclerView by id, fresh on every read.
 */
package kotlinx.android.synthetic.main.activity_group_code

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Activity.gcRecyclerView: RecyclerView get() = findViewById(R.id.gcRecyclerView)
