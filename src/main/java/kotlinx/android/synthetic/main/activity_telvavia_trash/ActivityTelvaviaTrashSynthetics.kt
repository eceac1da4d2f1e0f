/*
 * Getters for the views of the activity_telvavia_trash layout on an Activity; each read calls
 * findViewById again, so nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_telvavia_trash

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Activity.bztTipText: TextView get() = findViewById(R.id.bztTipText)
val Activity.bztClearBtn: TextView get() = findViewById(R.id.bztClearBtn)
val Activity.bztRecyclerView: RecyclerView get() = findViewById(R.id.bztRecyclerView)
