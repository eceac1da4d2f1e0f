/*
 * Getters for the fragment_bizcards_new views, read through the fragment's own view. Each read
 * runs findViewById again, so callers that use a view often may keep it in a local. The `view!!`
 * throws NullPointerException when the fragment has no view, before its view is created or after
 * it is destroyed. Only touch them between those points.
 */
package kotlinx.android.synthetic.main.fragment_bizcards_new

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import com.dovecard.app.R

/**
 * Like every getter here, this fails with NullPointerException when the fragment's view is null.
 */
val Fragment.bzTotalText: TextView get() = view!!.findViewById(R.id.bzTotalText)
val Fragment.bzFilterBtn: TextView get() = view!!.findViewById(R.id.bzFilterBtn)
val Fragment.bzManageBtn: TextView get() = view!!.findViewById(R.id.bzManageBtn)
val Fragment.bzExportBtn: TextView get() = view!!.findViewById(R.id.bzExportBtn)
val Fragment.bzTrashBtn: TextView get() = view!!.findViewById(R.id.bzTrashBtn)
val Fragment.fl_sear_container: FrameLayout get() = view!!.findViewById(R.id.fl_sear_container)
val Fragment.bzSearchText: EditText get() = view!!.findViewById(R.id.bzSearchText)
val Fragment.bzRecyclerContainer: FrameLayout get() = view!!.findViewById(R.id.bzRecyclerContainer)
val Fragment.bzRefreshLayout: EasyRefreshLayout get() = view!!.findViewById(R.id.bzRefreshLayout)
val Fragment.bzRecyclerView: RecyclerView get() = view!!.findViewById(R.id.bzRecyclerView)
