/*
 * Finds the export screen's views by id on each read; exportSelectAll is typed as a plain
 * TextView, while the select control is a Button.
 */
package kotlinx.android.synthetic.main.activity_export

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Activity.exportSelectAll: TextView get() = findViewById(R.id.exportSelectAll)
val Activity.exportRecyclerView: RecyclerView get() = findViewById(R.id.exportRecyclerView)
val Activity.exportSelectBtn: Button get() = findViewById(R.id.exportSelectBtn)
