/*
 * Binds feed notifications into rows that show who acted, their job and company line, the time,
 * and an avatar. The notification type chooses the icon and whether a comment is shown. A null
 * item still binds: the text fields receive null, and the avatar is built from null inputs, with a
 * null card_id becoming the string "null".
 */
package com.valvario.tradenet.v3.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import app.core.IconDrawableCache
import app.net.MediaUrls
import com.valvario.tradenet.v3.bean.FeedNotificationBean
import com.valvario.tradenet.v3.ext.formatFeedTime
import com.daldeno.devbox.core.ext.joinString
import android.view.View

class FeedNotificationAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_feed_notification) {
    override fun convert(helper: BaseViewHolder, data: Any?) {
        val item = data as FeedNotificationBean?
        helper.addOnClickListener(R.id.iv_feed_notification)
        helper.getView<TextView>(R.id.tv_feed_notification_name).text = item?.fullName
        helper.getView<TextView>(R.id.tv_feed_company_info).text = item?.card?.job_title.joinString(", ", item?.card?.company_name)
        helper.getView<TextView>(R.id.tv_feed_notification_time).text = item?.create_time.formatFeedTime()
        val content = helper.getView<TextView>(R.id.tv_feed_notification_comment)
        val type = helper.getView<ImageView>(R.id.iv_feed_notification_type)
        // Type 1 is a comment and shows its text. Type 2 is a like and hides the text view. Any
        // other type, or a null item, leaves the icon and comment view as the recycled row last
        // had them.
        when (item?.type) {
            1 -> {
                type.setImageResource(R.drawable.ic_feed_comment)
                content.visibility = View.VISIBLE
                content.text = item.content
            }
            2 -> {
                type.setImageResource(R.drawable.ic_feed_like)
                content.visibility = View.GONE
            }
        }
        MediaUrls.cardLogo(item?.card?.logo, MediaUrls.ImageType.CARD_LOGO)
                .load(IconDrawableCache.getIconDrawable(item?.card_id.toString(), item?.card?.first_name, item?.card?.last_name))
                .into(helper.getView<ImageView>(R.id.iv_feed_notification))
    }
}
