/*
 * Three typed lookups for the large image screen, each a fresh findViewById with the id that
 * shares its name; the download control is an ImageView, not a Button.
 */
package kotlinx.android.synthetic.main.activity_chat_large_img

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dovecard.app.R

val Activity.iv_chat_large_image: ImageView get() = findViewById(R.id.iv_chat_large_image)
val Activity.tv_chat_large_img_size: TextView get() = findViewById(R.id.tv_chat_large_img_size)
val Activity.iv_chat_large_image_download: ImageView get() = findViewById(R.id.iv_chat_large_image_download)
