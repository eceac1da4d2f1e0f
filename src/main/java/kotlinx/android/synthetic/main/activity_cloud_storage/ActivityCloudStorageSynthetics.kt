/*
 * Finds the cloud storage screen's views by id on each read.
 */
package kotlinx.android.synthetic.main.activity_cloud_storage

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dovecard.app.R

/**
 * SwipeRefreshLayout keeps showing its spinner until setRefreshing(false) is called, so each
 * refresh must end with that call.
 */
val Activity.sr_cloud_storage: SwipeRefreshLayout get() = findViewById(R.id.sr_cloud_storage)
val Activity.rv_cloud_storage: RecyclerView get() = findViewById(R.id.rv_cloud_storage)
val Activity.bt_cloud_storage_cancel: Button get() = findViewById(R.id.bt_cloud_storage_cancel)
val Activity.bt_cloud_storage_select: Button get() = findViewById(R.id.bt_cloud_storage_select)
