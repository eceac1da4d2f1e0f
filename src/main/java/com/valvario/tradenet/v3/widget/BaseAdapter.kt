/*
 * A BaseQuickAdapter over one row layout with BaseViewHolder rows that also keeps a Context.
 */
package com.valvario.tradenet.v3.widget

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseAdapter<T>(val context: Context, resId: Int) : BaseQuickAdapter<T, BaseViewHolder>(resId)
