/*
 * Gets the system message screen's EasyRefreshLayout and RecyclerView by id, repeating the search
 * on every read.
 */
package kotlinx.android.synthetic.main.activity_system_msg

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.dovecard.app.R

val Activity.systemRefresh: EasyRefreshLayout get() = findViewById(R.id.systemRefresh)
val Activity.systemRecycler: RecyclerView get() = findViewById(R.id.systemRecycler)
