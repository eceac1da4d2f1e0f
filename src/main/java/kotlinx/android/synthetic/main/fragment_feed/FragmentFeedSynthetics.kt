/*
 * Getters for the fragment_feed views, found on every read through the fragment's view. Reading
 * one while the fragment has no view throws NullPointerException from `view!!`.
 */
package kotlinx.android.synthetic.main.fragment_feed

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ajguan.library.EasyRefreshLayout
import androidx.fragment.app.Fragment
import com.dovecard.app.R

val Fragment.feedAvatarView: ImageView get() = view!!.findViewById(R.id.feedAvatarView)
val Fragment.feedComposeText: TextView get() = view!!.findViewById(R.id.feedComposeText)
val Fragment.feedImageBtn: ImageView get() = view!!.findViewById(R.id.feedImageBtn)
val Fragment.feedVideoBtn: ImageView get() = view!!.findViewById(R.id.feedVideoBtn)
val Fragment.feedRefreshLayout: EasyRefreshLayout get() = view!!.findViewById(R.id.feedRefreshLayout)
val Fragment.feedRecyclerView: RecyclerView get() = view!!.findViewById(R.id.feedRecyclerView)
