/*
 * Getters for the fragment_nearby views: the main, looking, complete, control and no-contacts
 * layouts, plus the list and buttons. Each read goes through `view!!`, so it throws
 * NullPointerException when the fragment has no view. Each read also searches the tree again
 * rather than keeping the result.
 */
package kotlinx.android.synthetic.main.fragment_nearby

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Fragment.nearbyNetworkState: TextView get() = view!!.findViewById(R.id.nearbyNetworkState)
/**
 * The layout getters are typed as plain View because only their visibility or position is needed,
 * not a subclass's methods.
 */
val Fragment.nearbyMainLayout: View get() = view!!.findViewById(R.id.nearbyMainLayout)
val Fragment.nearbyLookingLayout: View get() = view!!.findViewById(R.id.nearbyLookingLayout)
val Fragment.nearbyCompleteLayout: View get() = view!!.findViewById(R.id.nearbyCompleteLayout)
val Fragment.nearbyControlLayout: View get() = view!!.findViewById(R.id.nearbyControlLayout)
val Fragment.nearbyCheckAll: TextView get() = view!!.findViewById(R.id.nearbyCheckAll)
val Fragment.nearbyExchangeBtn: Button get() = view!!.findViewById(R.id.nearbyExchangeBtn)
val Fragment.nearbyRecyclerView: RecyclerView get() = view!!.findViewById(R.id.nearbyRecyclerView)
val Fragment.nearbyNoContactsLayout: View get() = view!!.findViewById(R.id.nearbyNoContactsLayout)
val Fragment.nearbyAgainBtn: Button get() = view!!.findViewById(R.id.nearbyAgainBtn)
