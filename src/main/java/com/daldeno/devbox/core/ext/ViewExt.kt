package com.daldeno.devbox.core.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** This many dp in pixels of the current display. */
fun Number.toPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

/** A vertical list. */
fun RecyclerView.useDefaultLayoutManager(context: Context) {
    layoutManager = LinearLayoutManager(context)
}
