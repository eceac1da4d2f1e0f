/*
 * Shows system messages in a vertical RecyclerView and, on setup, stores 1 under "system_msg_read"
 * in PrefsStore.
 */
package com.valvario.tradenet.v3.ui.chat

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dovecard.app.R
import com.daldeno.devbox.core.base.BaseActivity
import app.core.PrefsStore
import kotlinx.android.synthetic.main.activity_system_msg.*

class ChatSystemMessageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_system_msg

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        title = getString(R.string.system_message)

        systemRecycler.run {
            layoutManager = LinearLayoutManager(context)
        }

        // Opening the screen writes the read flag every time.
        PrefsStore.putInt2("system_msg_read", 1)
    }
}
