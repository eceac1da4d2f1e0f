/*
 * Gets the dictionary list and its SideBar by id on each read; SideBar is the app's own view
 * class.
 */
package kotlinx.android.synthetic.main.activity_dictionary

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.SideBar

val Activity.dictionary_recycler_view: RecyclerView get() = findViewById(R.id.dictionary_recycler_view)
val Activity.main_sidebar: SideBar get() = findViewById(R.id.main_sidebar)
