package com.valvario.tradenet.v3.utils

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter

/**
 * A list adapter whose rows come from one item provider per view type: subclasses give the view
 * type of an item and register their providers.
 */
abstract class AdvancedRvAdapter<T>(data: List<T>?) : MultipleItemRvAdapter<T, BaseViewHolder>(data)
