/*
 * Renders a chat room's messages as a multi-type list. getViewType turns each message type into a
 * signed view type: positive when the current user sent it, negative for the other side, with 0
 * and 6 unchanged. Each registered inner provider claims one of those numbers and supplies its
 * layout. Every provider except the system one first calls bindCommon, which shows the timestamp,
 * loads the avatar and drives the send progress and retry button from the message status; a
 * per-kind helper then binds text, image, audio, video or file content. Taps on avatars, retry
 * buttons, file names and the hidden system view are registered as child clicks, while image,
 * video and audio rows get their own click listeners.
 */
package com.valvario.tradenet.v3.ui.newchat.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.action.ClickHandler
import audio.AudioClickListener
import callback.AnimationStartRunnable
import app.core.ClickableColorSpan
import app.core.IconDrawableCache
import app.core.UserSession
import ui.widgets.AppRequestManager as GlideRequests
import app.net.MediaUrls as ImageLoader
import app.net.MediaUrls.ImageType

import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.dovecard.app.R
import com.luck.picture.lib.d_2
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ext.formatChatTime
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.utils.AdvancedRvAdapter
import com.valvario.tradenet.v3.widget.CircleImageView
import com.valvario.tradenet.v3.widget.LoadingProgressBar

import java.util.Locale

import kotlin.math.abs

/**
 * The room supplies the id, name and logo used for the other side's avatar and for the
 * must-exchange keyword; the base adapter starts with null data.
 */
class ChatAdapter(val chatRoom: ChatRoom) : AdvancedRvAdapter<ChatMessage>(null) {

    /**
     * Null items map to 0. Types 0 and 6 keep their value whoever sent them; any other type is
     * negated when the sender is not UserSession.userId. For example, a type 3 audio message is 3
     * when sent by the current user (RightAudioProvider) and -3 when received (LeftAudioProvider).
     */
    override fun getViewType(item: ChatMessage?): Int {
        val msg = item ?: return 0
        return when (msg.type) {
            0, 6 -> msg.type
            // own messages use the positive type, others the negative one
            else -> if (UserSession.userId == msg.senderId) {
                msg.type
            } else {
                -msg.type
            }
        }
    }

    /**
     * Shows the formatted time on the first row, and on later rows only when the absolute gap to
     * the previous row's time exceeds 300000, five minutes in milliseconds. With the previous row
     * at 10:00:00, a row at 10:05:00 is exactly 300000 apart and stays hidden; 10:05:01 shows its
     * time.
     */
    fun bindTime(holder: BaseViewHolder, item: ChatMessage, position: Int) {
        val timeText = holder.getView<TextView>(R.id.itemTextTime)
        if (position == 0) {
            timeText.visibility = View.VISIBLE
            timeText.text = item.time.formatChatTime()
        } else {
            // Relies on position being the index into data; position 0 is handled above, so
            // position - 1 is never negative here.
            val preTime = data[position - 1].time
            if (abs(item.time - preTime) > 5 * 60 * 1000) {  // 5min
                timeText.visibility = View.VISIBLE
                timeText.text = item.time.formatChatTime()
            } else {
                timeText.visibility = View.GONE
            }
        }
    }

    /**
     * Registration covers ±1 text, ±2 image, ±3 audio, ±4 video, ±5 file and 6 system, matching
     * the values getViewType returns; no provider here claims type 0.
     */
    override fun registerItemProvider() {
        with(mProviderDelegate) {
            registerProvider(LeftTextProvider())
            registerProvider(RightTextProvider())
            registerProvider(LeftImageProvider())
            registerProvider(RightImageProvider())
            registerProvider(LeftAudioProvider())
            registerProvider(RightAudioProvider())
            registerProvider(LeftVideoProvider())
            registerProvider(RightVideoProvider())
            registerProvider(LeftFileProvider())
            registerProvider(RightFileProvider())
            registerProvider(SystemProvider())
        }
    }

    /**
     * Compared with each playing audio row's localId in bindAudio; a playing row whose localId
     * differs gets AnimationStartRunnable posted. Starts at 0.
     */
    var lastPlayingLocalId = 0L

    /**
     * Received text (type -1): the common header, then the raw message text.
     */
    inner class LeftTextProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return -1
        }

        override fun layout(): Int {
            return R.layout.item_chat_left_text
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            helper.setText(R.id.itemTextContent, item.msg)
        }
    }

    /**
     * Sent text (type 1): the same binding as LeftTextProvider with the right-side layout.
     */
    inner class RightTextProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return 1
        }

        override fun layout(): Int {
            return R.layout.item_chat_right_text
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            helper.setText(R.id.itemTextContent, item.msg)
        }
    }

    /**
     * Received image (type -2): header plus the image and its click handler from bindImage.
     */
    inner class LeftImageProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return -2
        }

        override fun layout(): Int {
            return R.layout.item_chat_left_image
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            bindImage(this@ChatAdapter, mContext, helper, item, position)
        }
    }

    /**
     * Sent image (type 2): same binding as LeftImageProvider with the right-side layout.
     */
    inner class RightImageProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return 2
        }

        override fun layout(): Int {
            return R.layout.item_chat_right_image
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            bindImage(this@ChatAdapter, mContext, helper, item, position)
        }
    }

    /**
     * Received audio (type -3).
     */
    inner class LeftAudioProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return -3
        }

        override fun layout(): Int {
            return R.layout.item_chat_left_audio
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            // The left-facing wave animation is set before bindAudio so it finds an
            // AnimationDrawable it can start or reset.
            helper.getView<ImageView>(R.id.itemAudioWave)
                .setImageResource(R.drawable.animation_record_left_audio)
            bindCommon(this@ChatAdapter, helper, item, position)
            bindAudio(this@ChatAdapter, mContext, helper, item, position)
        }
    }

    inner class RightAudioProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return 3
        }

        override fun layout(): Int {
            return R.layout.item_chat_right_audio
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            // Sent rows use their own wave animation; the rest matches LeftAudioProvider.
            helper.getView<ImageView>(R.id.itemAudioWave)
                .setImageResource(R.drawable.animation_record_audio)
            bindCommon(this@ChatAdapter, helper, item, position)
            bindAudio(this@ChatAdapter, mContext, helper, item, position)
        }
    }

    /**
     * Video rows (types -4 and 4) bind a thumbnail and click listener; position is not passed to
     * bindVideo.
     */
    inner class LeftVideoProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return -4
        }

        override fun layout(): Int {
            return R.layout.item_chat_left_video
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            bindVideo(this@ChatAdapter, mContext, helper, item)
        }
    }

    inner class RightVideoProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return 4
        }

        override fun layout(): Int {
            return R.layout.item_chat_right_video
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            bindVideo(this@ChatAdapter, mContext, helper, item)
        }
    }

    /**
     * File rows (types -5 and 5) show the file name with a type icon.
     */
    inner class LeftFileProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return -5
        }

        override fun layout(): Int {
            return R.layout.item_chat_left_file
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            val textView = helper.getView<TextView>(R.id.itemTextContent)
            bindFileName(textView, item)
            // Registered as a child click so taps on the name reach the adapter's child click
            // listener.
            helper.addOnClickListener(R.id.itemTextContent)
        }
    }

    inner class RightFileProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return 5
        }

        override fun layout(): Int {
            return R.layout.item_chat_right_file
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindCommon(this@ChatAdapter, helper, item, position)
            val textView = helper.getView<TextView>(R.id.itemTextContent)
            bindFileName(textView, item)
            helper.addOnClickListener(R.id.itemTextContent)
        }
    }

    /**
     * System notices (type 6) show only the time and text: no avatar, send progress or retry. At
     * most one keyword becomes a coloured clickable span.
     */
    inner class SystemProvider : BaseItemProvider<ChatMessage, BaseViewHolder>() {
        override fun viewType(): Int {
            return 6
        }

        override fun layout(): Int {
            return R.layout.item_chat_system
        }

        override fun convert(helper: BaseViewHolder, data: ChatMessage, position: Int) {
            val item = data
            bindTime(helper, item, position)
            // The hidden view is registered as a child click; the span actions call performClick
            // on it, so a span tap reaches the adapter's listener.
            helper.addOnClickListener(R.id.itemSystemHiddenClick)
            val idTextContent = helper.getView<TextView>(R.id.itemSystemText)
            val idSystemHiddenClick = helper.getView<View>(R.id.itemSystemHiddenClick)
            // LinkMovementMethod lets ClickableColorSpan receive taps; it is set before the null
            // check, so it applies even when the text is cleared.
            idTextContent.movementMethod = LinkMovementMethod.getInstance()
            // A null msg clears the text view's content.
            val msg = item.msg ?: run {
                idTextContent.text = null
                return
            }
            // Built from the whole message; at most one span is added below before it is shown.
            val showAsText = SpannableStringBuilder(item.msg)
            // exchangeText is tested first, so a message containing both keywords only links the
            // exchange keyword. Only the first occurrence is spanned: a keyword of length 4 found
            // at index 12 covers 12 until 16.
            when {
                msg.contains(exchangeText) -> {
                    val startIndex = msg.indexOf(exchangeText)
                    val endIndex = startIndex + exchangeText.length
                    ClickableColorSpan(
                        Color.parseColor("#109DD0")
                    ).apply {
                        clickListener = ExchangeSpanClickAction(idSystemHiddenClick)
                        showAsText.setSpan(this, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // Reached only when exchangeText is absent; links the first occurrence of the
                // room-specific keyword.
                msg.contains(mustExchangeText) -> {
                    val startIndex = msg.indexOf(mustExchangeText)
                    val endIndex = startIndex + mustExchangeText.length
                    ClickableColorSpan(
                        Color.parseColor("#109DD0")
                    ).apply {
                        clickListener = MustExchangeSpanClickAction(idSystemHiddenClick)
                        showAsText.setSpan(this, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            idTextContent.text = showAsText
        }

        /**
         * Formatted with this room's name, so it only matches notices naming the room; both
         * keywords are resolved once when the provider is constructed.
         */
        val mustExchangeText = App.context.getString(R.string.keyword_must_exchange, chatRoom.roomName)
        val exchangeText = App.context.getString(R.string.keyword_exchange)
    }

    companion object {
        /**
         * Shared header for every non-system row: time, avatar, send progress and retry button.
         */
        private fun bindCommon(
            adapter: ChatAdapter, helper: BaseViewHolder,
            item: ChatMessage, position: Int
        ) {
            adapter.bindTime(helper, item, position)
            // Own message: the avatar comes from UserSession.currentCard, with an icon built from
            // its id and names as placeholder and error image. When there is no current card,
            // nothing is loaded into the logo view.
            if (item.senderId == UserSession.userId) {
                UserSession.currentCard?.let {
                    val logoDrawable = IconDrawableCache.getIconDrawable(it.id.toString(), it.first_name, it.last_name)
                    helper.getView<CircleImageView>(R.id.itemChatLogo).run {
                        ImageLoader.load(it.logo, ImageType.CARD_LOGO).placeholder(logoDrawable).error(logoDrawable).into(this)
                    }
                }
            } else {
                // Other side: the room name is split at the first space. "Ana Maria Lopez" gives
                // "Ana" and "Maria Lopez"; a single word gives an empty second part. The room id
                // keys the icon.
                val name = adapter.chatRoom.roomName.split(" ", limit = 2)
                val logoDrawable =
                    IconDrawableCache.getIconDrawable(adapter.chatRoom.roomId, name[0], name.getOrElse(1) { "" })
                val logoView = helper.getView<CircleImageView>(R.id.itemChatLogo)
                ImageLoader.load(adapter.chatRoom.logo, ImageType.CARD_LOGO).placeholder(logoDrawable).error(logoDrawable)
                    .into(logoView)
            }
            // Avatar and retry taps go to the adapter's child click listener.
            helper.addOnClickListener(R.id.itemChatLogo)
            val sendProgress = helper.getView<LoadingProgressBar>(R.id.itemSendProgress)
            val sendRetry = helper.getView<ImageView>(R.id.itemSendRetryBtn)
            helper.addOnClickListener(R.id.itemSendRetryBtn)
            // Status 0 means the message is still sending. Locking on the bar keeps these fields
            // consistent with any other code that locks the same bar.
            if (item.status == 0) {
                // sending: show the progress after its delay
                synchronized(sendProgress) {
                    // -1 is the start time the hide branch treats as never shown. Any pending hide
                    // is cancelled before the show is scheduled.
                    sendProgress.mStartTime = -1L
                    sendProgress.mDismissed = false
                    sendProgress.removeCallbacks(sendProgress.hideRunnable)
                    sendProgress.mPostedHide = false
                    // The bar appears only after showDelay, so a send that finishes sooner can
                    // cancel it before it becomes visible.
                    sendProgress.postDelayed(sendProgress.showRunnable, sendProgress.showDelay.toLong())
                    sendProgress.mPostedShow = true
                }
            } else {
                // hide progress, keeping it shown for its minimum time
                synchronized(sendProgress) {
                    // Any other status: a pending show is cancelled and the bar is marked
                    // dismissed.
                    sendProgress.mDismissed = true
                    sendProgress.removeCallbacks(sendProgress.showRunnable)
                    sendProgress.mPostedShow = false
                    val startTime = sendProgress.mStartTime
                    val elapsed = System.currentTimeMillis() - startTime
                    val minShowTime = sendProgress.hideDelay
                    // If the bar was shown for less than hideDelay, the hide is posted for the
                    // remainder. With hideDelay 500 and 200 ms elapsed, it hides in 300 ms. A
                    // never-shown bar (start -1) or one past hideDelay is hidden at once.
                    if (elapsed < minShowTime && startTime != -1L) {
                        sendProgress.postDelayed(sendProgress.hideRunnable, minShowTime - elapsed)
                        sendProgress.mPostedHide = true
                    } else {
                        sendProgress.visibility = View.GONE
                    }
                }
            }
            // Retry is visible only for statuses -1 and -2; it stays hidden while sending and for
            // any other status.
            sendRetry.isVisible = item.status == -1 || item.status == -2
        }

        /**
         * Nothing is bound when context is null. audioLength is shown as seconds: 7 gives "00:07"
         * and 42 gives "00:42"; 60 or more shows "01:00".
         */
        private fun bindAudio(
            adapter: ChatAdapter, context: Context?, helper: BaseViewHolder,
            item: ChatMessage, position: Int
        ) {
            if (context != null) {
                val duration = item.audioLength
                helper.setText(
                    R.id.itemAudioSecondText,
                    when {
                        duration < 10 -> "00:0$duration"
                        duration < 60 -> "00:$duration"
                        else -> "01:00"
                    }
                )
                val audioPlay = helper.getView<ImageView>(R.id.itemAudioPlayIcon)
                val audioLayout = helper.getView<View>(R.id.itemAudioPlayLayout)
                val audioWave = helper.getView<ImageView>(R.id.itemAudioWave)
                // The message is stored as the layout's tag; the click listener gets the adapter
                // and the row position.
                audioLayout.tag = item
                // audioState 1 marks the row as playing: the play icon is selected and the wave
                // animation starts. AnimationStartRunnable is posted only when this message's
                // localId differs from lastPlayingLocalId.
                if (item.audioState == 1) {
                    audioPlay.isSelected = true
                    (audioWave.drawable as? AnimationDrawable)?.start()
                    if (item.localId != adapter.lastPlayingLocalId) {
                        audioLayout.post(AnimationStartRunnable(audioLayout))
                    }
                } else {
                    // Not playing: the wave resets to its first frame and stops, so a recycled row
                    // from a playing message stops animating.
                    audioPlay.isSelected = false
                    (audioWave.drawable as? AnimationDrawable)?.run {
                        selectDrawable(0)
                        stop()
                    }
                }
                audioLayout.setOnClickListener(
                    AudioClickListener(adapter, position)
                )
            }
        }

        /**
         * Nothing is bound when context is null. fileUrl loads through Glide with the application
         * context and a fixed placeholder resource; taps go to a ClickHandler built from the row
         * context and the message.
         */
        private fun bindImage(
            adapter: ChatAdapter, context: Context?, helper: BaseViewHolder, item: ChatMessage,
            position: Int
        ) {
            if (context != null) {
                val itemImage = helper.getView<ImageView>(R.id.itemImageView)
                (Glide.with(App.context) as GlideRequests).load(item.fileUrl).placeholder(2131165321)
                    .into(itemImage)
                itemImage.setOnClickListener(
                    ClickHandler(context, item)
                )
            }
        }

        /**
         * The thumbnail loads from thumbPath with a colour placeholder. The image's click listener
         * is a d_2 built from the message.
         */
        private fun bindVideo(
            adapter: ChatAdapter, context: Context, helper: BaseViewHolder,
            item: ChatMessage
        ) {
            (Glide.with(context) as GlideRequests).load(item.thumbPath)
                .placeholder(R.color.color_ebebeb)
                .into(helper.getView<ImageView>(R.id.itemImageView))
            helper.setOnClickListener(
                R.id.itemImageView,
                d_2(item)
            )
        }

        /**
         * The name is lowercased with the default locale, so suffix checks ignore case and the
         * shown name is lowercase too: "Report.PDF" displays as "report.pdf" with the pdf icon. A
         * null name gets the fallback icon and empty text.
         */
        private fun bindFileName(textView: TextView, item: ChatMessage) {
            val fileName = item.fileName?.lowercase(Locale.getDefault())

            // Tests the lowercased fileName captured above.
            fun ChatMessage.isChildFileType(fileType: String) =
                fileName != null && fileName.endsWith(fileType)
            // file type icon shown at the end of the name
            val rightResId = when {
                // The first matching suffix picks the icon; names with no listed suffix, or a null
                // name, use the final fallback.
                item.isChildFileType(".doc") -> 2131165322
                item.isChildFileType(".docx") -> 2131165323
                item.isChildFileType(".jpg") || item.isChildFileType(".jpeg") -> 2131165325
                item.isChildFileType(".pdf") -> 2131165326
                item.isChildFileType(".png") -> 2131165327
                item.isChildFileType(".gif") -> 2131165324
                item.isChildFileType(".xls") -> 2131165330
                item.isChildFileType(".xlsx") -> 2131165331
                item.isChildFileType(".mp4") || item.isChildFileType(".mov") -> 2131165329
                else -> 2131165328
            }
            // Only the right-hand drawable is set; 0 clears the other three slots.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightResId, 0)
            textView.text = fileName
        }
    }
}
