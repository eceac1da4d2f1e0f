/*
 * Binds each cell of a photo picker for a new post, where an entry with an empty url becomes an
 * add slot and any other entry shows its picture with a delete button. Add and delete click
 * listeners are registered on every bind, so the host reacts through the adapter's child-click
 * callback. Items arrive untyped and are cast to CreatePostPictureBean.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.CreatePostPictureBean
import ui.widgets.AppRequestManager as GlideRequests

class CreatePostSelectPhotoAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_create_post_select_pic) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Any other item type in the list throws ClassCastException here.
        item as CreatePostPictureBean
        helper.addOnClickListener(R.id.iv_create_post_add)
        helper.addOnClickListener(R.id.iv_create_post_delete)
        val fl = helper.getView<FrameLayout>(R.id.fl_create_post)
        val picture = helper.getView<ImageView>(R.id.iv_create_post_picture)
        val delete = helper.getView<ImageView>(R.id.iv_create_post_delete)
        val add = helper.getView<ImageView>(R.id.iv_create_post_add)
        // With a list like [photoA, ""], the first cell shows photoA and the second shows only the
        // add icon.
        if (item.url.isEmpty()) {
            add.visibility = View.VISIBLE
            delete.visibility = View.GONE
            picture.visibility = View.GONE
            fl.setBackgroundColor(mContext.getColor(R.color.color_f7f8f9))
        } else {
            add.visibility = View.GONE
            delete.visibility = View.VISIBLE
            picture.visibility = View.VISIBLE
            when (item.type) {
                0 -> { // decode a local file directly
                    // Clearing cancels a Glide request still pending on this recycled view, so it
                    // cannot later overwrite the decoded bitmap.
                    Glide.with(App.context).clear(picture)
                    // BitmapFactory.decodeFile returns null for an unreadable path, leaving the
                    // image empty.
                    picture.setImageBitmap(BitmapFactory.decodeFile(item.url))
                }
                1 -> { // load through Glide
                    (Glide.with(App.context) as GlideRequests)
                        .load(item.url)
                        .fitCenter()
                        .placeholder(R.color.color_f7f8f9)
                        // error drawable resource
                        .error(2131165369)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(picture)
                }
                else -> {
                }
            }
            fl.setBackgroundColor(mContext.getColor(R.color.color_bfbfbf))
        }
    }
}
