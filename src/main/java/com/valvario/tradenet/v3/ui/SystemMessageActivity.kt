/*
 * Shows the list of system notices. On setup the screen clears the app's notifications, attaches
 * MessageAdapter to the recycler and starts an automatic refresh, whose callback calls
 * loadMessages(1). loadMessages fetches one page on an IO scheduler and passes results to
 * ListResultCallback and errors to SystemMessageLoadCallback; the adapter's own load-more listener
 * is also a SystemMessageLoadCallback. MessageProvider draws each row, turning the notice's HTML
 * into text and making either the phone-confirm keyword or the message's links clickable.
 */
package com.valvario.tradenet.v3.ui

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ListResultCallback
import app.callbacks.SystemMessageLoadCallback
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.ChatSysNotice
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import core.ActivityStack
import app.core.ClickableColorSpan
import app.core.PrefsStore
import app.core.TimeFormatter
import kotlinx.android.synthetic.main.activity_system_msg.*
import app.net.ApiClients
import org.jetbrains.anko.startActivity
import app.callback.ApiClient
import vc.CardApi
import span.ClickableUrlSpan
import app.toolbar.FancyToolbar

class SystemMessageActivity : BaseActivity() {

    override fun getLayoutId(): Int =
        R.layout.activity_system_msg

    lateinit var adapter: MessageAdapter

    var page = 1

    /**
     * Every item reports view type 1, matching MessageProvider.viewType, so all rows are drawn by
     * the single registered provider.
     */
    class MessageAdapter(data: MutableList<ChatSysNotice.Data?>?) : AdvancedRvAdapter<ChatSysNotice.Data?>(data) {
        override fun getViewType(item: ChatSysNotice.Data?) = 1

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(MessageProvider())
        }
    }

    class MessageProvider : BaseItemProvider<ChatSysNotice.Data?, BaseViewHolder>() {
        override fun viewType(): Int = 1

        override fun layout(): Int = R.layout.item_system_message

        override fun convert(holder: BaseViewHolder, data: ChatSysNotice.Data?, position: Int) {
            val leftContent = holder.getView<TextView>(R.id.tv_msg_text_content_left)
            // Html.fromHtml turns markup links into URLSpans, and the branches below rebuild
            // clickable spans from this text.
            val s = Html.fromHtml(data?.msg)
            leftContent.text = s
            leftContent.movementMethod = LinkMovementMethod()
            val text = leftContent.text
            // Text starting with "Hi" keeps the spans from fromHtml unchanged. For other text,
            // style is a fresh copy of the plain characters, so only the spans set below appear on
            // it.
            if (text is Spannable && !text.toString().startsWith("Hi")) {
                val style: SpannableStringBuilder = SpannableStringBuilder(text.toString())
                val context = App.context
                val key = context.getString(R.string.confirm_phone_key_word)
                val s2 = "#109DD0"
                // Only the first occurrence of the confirm-phone keyword gets a colored clickable
                // span that opens EditPhoneActivity; for example, a keyword of length 5 found at
                // index 10 is spanned from 10 to 15, end exclusive.
                if (text.toString().contains(key)) {
                    val start = text.indexOf(key)
                    val end = start + key.length
                    val color = Color.parseColor(s2)
                    val colorSpan = ClickableColorSpan(color)
                    colorSpan.clickListener = EditPhoneClickListener(this)
                    style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    leftContent.text = style
                } else {
                    val spannable: Spannable = text as Spannable
                    val urlSpans = spannable.getSpans(0, text.length, URLSpan::class.java)
                    val endIndex = urlSpans.size
                    // With no URLSpans, the fromHtml text set above is kept; otherwise each link
                    // range is copied onto style as a ClickableUrlSpan.
                    if (endIndex != 0) {
                        for (urlSpan in urlSpans) {
                            val url = urlSpan.url
                            val listener = ClickableUrlSpan(url)
                            val query = Uri.parse(urlSpan.url)
                            // A link carrying a card_id query parameter also gets a listener that
                            // opens that card's detail screen.
                            val cardId = query.getQueryParameter("card_id")
                            if (cardId != null) {
                                val clickListener = TelvaViaClickListener(this, cardId)
                                listener.setListener(clickListener)
                            }
                            val urlSpanStart = spannable.getSpanStart(urlSpan)
                            val urlSpanEnd = spannable.getSpanEnd(urlSpan)
                            style.setSpan(listener, urlSpanStart, urlSpanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        leftContent.text = style
                    }
                }
            }

            val tvTime = holder.getView<TextView>(R.id.tv_msg_text_time)
            tvTime.text = TimeFormatter.formatTimeLong(data?.time)
            tvTime.visibility = TextView.VISIBLE
            // An is_read of 0 shows the small red dot to the right of the time; any other value,
            // including a null item, clears it.
            if (data?.is_read == 0) {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_msg_red_point_small, 0)
            } else {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After going back, MainActivity is started if ActivityStack reports it not open, so leaving
        // this screen does not leave the user without it.
        if (!ActivityStack.isActivityOpened(MainActivity::class.java)) {
            startActivity<MainActivity>()
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // Cancels every notification this app has posted as soon as the screen opens.
        val value = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        value.cancelAll()

        title = getString(R.string.system_messages)
        val systemRecycler = findViewById<RecyclerView>(R.id.systemRecycler)
        systemRecycler.layoutManager = LinearLayoutManager(systemRecycler.context)
        adapter = MessageAdapter(mutableListOf())
        // Later pages come through the adapter's load-more listener, while the refresh layout's
        // own load-more is turned off below with LoadModel.NONE.
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(SystemMessageLoadCallback(this, 0), findViewById<RecyclerView>(R.id.systemRecycler))
        systemRecycler.adapter = adapter
        systemRefresh.addEasyEvent(object : EasyRefreshLayout.EasyEvent {
            override fun onRefreshing() {
                loadMessages(1)
            }

            override fun onLoadMore() {
            }
        })
        systemRefresh.setLoadMoreModel(LoadModel.NONE)
        // autoRefresh fires onRefreshing, which requests page 1.
        systemRefresh.autoRefresh()
        // Marks system messages as read in preferences and logs the view event.
        PrefsStore.putInt2("system_msg_read", 1)
        logEvent("notification_view")
    }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val toolbarConfig = super.getToolbarConfig()
        toolbarConfig.leftMode = 1
        // The back arrow finishes the screen, hides the soft keyboard if a view has focus, and,
        // like onBackPressed, starts MainActivity when it is not open.
        toolbarConfig.onLeftClick = {
            finish()
            val focusView = currentFocus
            if (focusView != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(focusView.windowToken, 0)
            }
            if (!ActivityStack.isActivityOpened(MainActivity::class.java)) {
                startActivity<MainActivity>()
            }
        }
        return toolbarConfig
    }

    /**
     * Requests the given page of notices through the io() transformer, sends results with the page
     * number to ListResultCallback, and sends errors to SystemMessageLoadCallback.
     */
    fun loadMessages(page: Int) {
        ApiClient.handle(ApiClients.createService(CardApi::class.java).getNotifyList(page))
                .compose(io())
                .subscribe(ListResultCallback(this, page), SystemMessageLoadCallback(this, 1))
    }
}
