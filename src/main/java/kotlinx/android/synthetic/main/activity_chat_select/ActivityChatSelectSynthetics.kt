/*
 * Typed getters for the select screen's views, each doing findViewById with the same-named id on
 * every read; the declared class fixes the cast.
 */
package kotlinx.android.synthetic.main.activity_chat_select

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

val Activity.selectAvatarRecyclerView: RecyclerView get() = findViewById(R.id.selectAvatarRecyclerView)
val Activity.selectMemberRecyclerView: RecyclerView get() = findViewById(R.id.selectMemberRecyclerView)
/**
 * The positive and cancel controls are TextViews, not Buttons, but they still take click listeners
 * as any View does.
 */
val Activity.selectPositiveBtn: TextView get() = findViewById(R.id.selectPositiveBtn)
val Activity.selectCancelBtn: TextView get() = findViewById(R.id.selectCancelBtn)
val Activity.selectFilterBtn: ImageView get() = findViewById(R.id.selectFilterBtn)
/**
 * An EditText, whose text comes back as an Editable.
 */
val Activity.selectSearchText: EditText get() = findViewById(R.id.selectSearchText)
val Activity.selectSearchLayout: LinearLayout get() = findViewById(R.id.selectSearchLayout)
val Activity.selectMemberContainer: FrameLayout get() = findViewById(R.id.selectMemberContainer)
