/*
 * Typed getters for the create-post screen, each reading the view with the same-named id through
 * findViewById every time; nothing is cached, so a getter read in a loop repeats the tree search.
 */
package kotlinx.android.synthetic.main.activity_feed_create_post

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import com.dovecard.app.R

val Activity.fl_feed_create_post_root: FrameLayout get() = findViewById(R.id.fl_feed_create_post_root)
val Activity.tv_create_post_name: TextView get() = findViewById(R.id.tv_create_post_name)
val Activity.tv_create_post_user_info: TextView get() = findViewById(R.id.tv_create_post_user_info)
val Activity.iv_create_post_icon: ImageView get() = findViewById(R.id.iv_create_post_icon)
/**
 * Button extends TextView, so its label and enabled state are set as on any TextView.
 */
val Activity.bt_create_post_post: Button get() = findViewById(R.id.bt_create_post_post)
val Activity.tv_create_post_select_connections: TextView get() = findViewById(R.id.tv_create_post_select_connections)
val Activity.ll_feed_create_post_user_info: LinearLayout get() = findViewById(R.id.ll_feed_create_post_user_info)
val Activity.iv_create_post_camera: ImageView get() = findViewById(R.id.iv_create_post_camera)
val Activity.iv_create_post_video: ImageView get() = findViewById(R.id.iv_create_post_video)
val Activity.iv_create_post_video_delete: ImageView get() = findViewById(R.id.iv_create_post_video_delete)
val Activity.rl_create_post_video: RelativeLayout get() = findViewById(R.id.rl_create_post_video)
/**
 * Its text is an Editable that changes as the user types, so code that needs a fixed value should
 * call toString on it.
 */
val Activity.et_create_post: EditText get() = findViewById(R.id.et_create_post)
/**
 * The count fields are TextViews; a number must be turned into a string before setText, since
 * setText with an Int takes it as a string resource id.
 */
val Activity.tv_create_post_number: TextView get() = findViewById(R.id.tv_create_post_number)
val Activity.ll_create_post_camera: LinearLayout get() = findViewById(R.id.ll_create_post_camera)
val Activity.iv_create_post_video_thumb: ImageView get() = findViewById(R.id.iv_create_post_video_thumb)
val Activity.ns_create_post: NestedScrollView get() = findViewById(R.id.ns_create_post)
/**
 * The RecyclerView shows nothing until it has both a layout manager and an adapter.
 */
val Activity.rv_create_post_camera: RecyclerView get() = findViewById(R.id.rv_create_post_camera)
val Activity.tv_create_post_camera_number: TextView get() = findViewById(R.id.tv_create_post_camera_number)
val Activity.rl_feed_create_post_bottom: RelativeLayout get() = findViewById(R.id.rl_feed_create_post_bottom)
