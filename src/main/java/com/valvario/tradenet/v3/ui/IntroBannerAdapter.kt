package com.valvario.tradenet.v3.ui

import android.view.View
import android.widget.ImageView
import com.dovecard.app.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class IntroBannerAdapter : BaseBannerAdapter<Int>() {
    /**
     * data is a drawable resource id. If the cached view is not an ImageView, the page stays
     * blank.
     */
    override fun bindData(holder: BaseViewHolder<Int>, data: Int, position: Int, pageSize: Int) {
        // Look the image view up once and keep it in the holder's cache
        val view = holder.findView<View>(R.id.appIntroItemImageView)
        (view as? ImageView)?.setImageResource(data)
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_appintro
}
