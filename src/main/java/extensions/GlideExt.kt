package extensions

import android.app.Activity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide's request manager bound to this screen. */
fun Activity.glideWith(): RequestManager = Glide.with(this)
