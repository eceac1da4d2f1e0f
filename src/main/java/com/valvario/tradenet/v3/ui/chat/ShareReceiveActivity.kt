/*
 * Receives files shared from other apps and shows a list of chips with create and cancel buttons.
 * onSetupActivity binds the adapter to searchChips and then reads the share intent. That intent
 * holds a single EXTRA_STREAM URI for ACTION_SEND or a list of them for ACTION_SEND_MULTIPLE, and
 * only file: URIs are turned into File objects.
 */
package com.valvario.tradenet.v3.ui.chat

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.CallbackDispatcher
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.SearchChip
import com.valvario.tradenet.v3.ui.adapter.ShareReceiveAdapter
import com.daldeno.devbox.core.base.BaseActivity
import androidx.core.net.toFile
import app.chat.handlers.ShareReceiveClickListener
import java.io.File

class ShareReceiveActivity : BaseActivity() {
    companion object {
        const val defaultIndex = 0
    }
    override fun getLayoutId(): Int = R.layout.activity_share_receive
    private val searchChips = ArrayList<Any>()
    lateinit var adapter: ShareReceiveAdapter

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_share_receive).apply {
            layoutManager = LinearLayoutManager(this@ShareReceiveActivity)
            val adapter = ShareReceiveAdapter()
            adapter.setNewData(searchChips)
            // Child clicks in the list are routed to CallbackDispatcher together with this
            // activity.
            adapter.setOnItemChildClickListener(CallbackDispatcher(this@ShareReceiveActivity))
            this@ShareReceiveActivity.adapter = adapter
            this.adapter = adapter
        }
        // handle intent
        val intent: Intent = this@ShareReceiveActivity.intent
        val action = intent.action
        val type = intent.type
        // Intents without a MIME type are ignored, and so are actions other than the two send
        // actions.
        if (type != null) {
            if (action == Intent.ACTION_SEND) {
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
                // Only file: URIs are read here because toFile accepts no other scheme; content:
                // URIs pass through untouched.
                if (uri.scheme == ContentResolver.SCHEME_FILE) {
                    val file = uri.toFile()
                    val path = file.absoluteFile
                    val size = file.length()
                    Log.d("jordan", "path:${path} size:${size}")
                }
            } else if (action == Intent.ACTION_SEND_MULTIPLE) {
                val array = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
                val files = mutableListOf<File>()
                for (uri in array) {
                    if (uri.scheme == ContentResolver.SCHEME_FILE) files.add(uri.toFile())
                }
            }
        }

        // Both buttons use ShareReceiveClickListener and differ only in the second argument: 0 for
        // create and 1 for cancel.
        findViewById<Button>(R.id.bt_share_receive_create).setOnClickListener(ShareReceiveClickListener(this, 0))
        findViewById<Button>(R.id.bt_share_receive_cancel).setOnClickListener(ShareReceiveClickListener(this, 1))
    }
}
