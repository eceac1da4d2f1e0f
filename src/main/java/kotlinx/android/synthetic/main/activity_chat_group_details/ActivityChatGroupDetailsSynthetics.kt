package kotlinx.android.synthetic.main.activity_chat_group_details

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R

/**
 * Looks up the group details screen's views by id on each read, with the view class given by the
 * getter's declared type; nothing is kept between reads.
 */
val Activity.iv_chat_group_details_logo: ImageView get() = findViewById(R.id.iv_chat_group_details_logo)
val Activity.ll_chat_group_details_add: LinearLayout get() = findViewById(R.id.ll_chat_group_details_add)
val Activity.tv_chat_group_details_number: TextView get() = findViewById(R.id.tv_chat_group_details_number)
/**
 * A RecyclerView shows no rows until it has both a layout manager and an adapter.
 */
val Activity.rv_chat_group_details: RecyclerView get() = findViewById(R.id.rv_chat_group_details)
val Activity.chat_group_details_leave_group: Button get() = findViewById(R.id.chat_group_details_leave_group)
