/*
 * Typed getters for this screen's views: each read calls the activity's findViewById with the id
 * of the same name, so nothing is cached and every read searches the view tree again.
 */
package kotlinx.android.synthetic.main.activity_biz_card_download

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.SideBar

val Activity.rv_invite_contacts_list: RecyclerView get() = findViewById(R.id.rv_invite_contacts_list)
val Activity.tv_card_download_empty: TextView get() = findViewById(R.id.tv_card_download_empty)
/**
 * SideBar is the app's own view class, and the getter only casts the found view to it.
 */
val Activity.sidebar_contacts: SideBar get() = findViewById(R.id.sidebar_contacts)
val Activity.fl_invite_card_btn: FrameLayout get() = findViewById(R.id.fl_invite_card_btn)
val Activity.cb_card_download_select_all: CheckBox get() = findViewById(R.id.cb_card_download_select_all)
val Activity.bt_card_download_invite: Button get() = findViewById(R.id.bt_card_download_invite)
