package yc

import com.chad.library.adapter.base.BaseViewHolder
import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.ui.adapter.FeedAdapter

/** Binds a post's "|"-separated pictures into a feed row's picture slots (FeedAdapter's rows). */
object PictureBinder {
    @JvmStatic
    fun bindPictures(data: FeedData, adapter: FeedAdapter.Companion, cardId: String?, helper: BaseViewHolder) {
        adapter.bindPictures(cardId, data.pictures ?: "", helper)
    }
}
