/*
 * Finds the group list's EasyRefreshLayout, a class of the ajguan library, and its RecyclerView by
 * id, again on each read.
 */
package kotlinx.android.synthetic.main.activity_group_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.dovecard.app.R

val Activity.glRefreshLayout: EasyRefreshLayout get() = findViewById(R.id.glRefreshLayout)
val Activity.glRecyclerView: RecyclerView get() = findViewById(R.id.glRecyclerView)
