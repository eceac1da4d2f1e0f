/*
 * Typed getters for the add-member screen, each finding its same-named id through findViewById on
 * every read; the class on the left sets the cast, so a different view class under that id fails
 * when read.
 */
package kotlinx.android.synthetic.main.activity_group_member

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

/**
 * A RecyclerView lists nothing until it is given a layout manager and an adapter.
 */
val Activity.addGroupMemberRecyclerView: RecyclerView get() = findViewById(R.id.addGroupMemberRecyclerView)
val Activity.addGroupMemberSelectBtn: Button get() = findViewById(R.id.addGroupMemberSelectBtn)
val Activity.addGroupMemberCancelBtn: Button get() = findViewById(R.id.addGroupMemberCancelBtn)
val Activity.ll_empty_add_member: LinearLayout get() = findViewById(R.id.ll_empty_add_member)
val Activity.addGroupMemberFl: FrameLayout get() = findViewById(R.id.addGroupMemberFl)
val Activity.bt_empty_add_member: Button get() = findViewById(R.id.bt_empty_add_member)
