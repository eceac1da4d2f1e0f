/*
 * Getter for the shared recyclerview layout's list, found through `view!!` on each read.
 */
package kotlinx.android.synthetic.main.recyclerview

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Fragment.commonRecyclerView: RecyclerView get() = view!!.findViewById(R.id.commonRecyclerView)
