package com.valvario.tradenet.v3.ui

import android.view.View
import android.widget.ImageView
import com.dovecard.app.R
import com.zhpan.bannerview.a_2

class IntroBannerAdapter : a_2<Int>() {
    /**
     * data is a drawable resource id. If the cached view is not an ImageView, the page stays
     * blank.
     */
    override fun b(holder: ee.a_2<Int>, data: Int, position: Int, pageSize: Int) {
        // Look the image view up once and keep it in the holder's cache
        var view = holder.a.get(R.id.appIntroItemImageView) as View?
        if (view == null) {
            view = holder.itemView.findViewById(R.id.appIntroItemImageView)
            holder.a.put(R.id.appIntroItemImageView, view)
        }
        (view as? ImageView)?.setImageResource(data)
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_appintro
}
