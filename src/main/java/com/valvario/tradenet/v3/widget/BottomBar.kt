/*
 * Holds a row of tab views and the index of the selected one. addItem numbers each tab and makes
 * its click call setCurrentItem, which updates every tab's selected state and reports the change
 * to the listener.
 */
package com.valvario.tradenet.v3.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ui.widgets.TabItemView

/**
 * The main screen's tab bar: the tabs added with [addItem] share its width; tapping one selects
 * it and tells the [OnTabSelectedListener].
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }

    private val tabs = mutableListOf<TabItemView>()
    private var listener: OnTabSelectedListener? = null
    private var current = -1

    init {
        orientation = HORIZONTAL
    }

    fun addItem(tab: TabItemView): BottomBar {
        val position = tabs.size
        tab.tabPosition = position
        tab.setOnClickListener { setCurrentItem(position) }
        tabs.add(tab)
        // A width of 0 with weight 1 splits the bar evenly, so four tabs each get a quarter of it.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    fun setCurrentItem(position: Int) {
        // A position outside the tabs, such as -1 or one past the last tab, is ignored and no
        // callback runs.
        if (position !in tabs.indices) return
        val previous = current
        if (position == previous) {
            listener?.onTabReselected(position)
            return
        }
        current = position
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
        // Unselect is reported before select, and only when a tab was selected before. The first
        // selection reports prePosition -1, because current starts at -1.
        if (previous >= 0) listener?.onTabUnselected(previous)
        listener?.onTabSelected(position, previous)
    }

    fun getCurrentItem() = current

    /** The tab's badge: null hides it, "" shows a dot, other text is shown. */
    fun setBadge(position: Int, unread: String?) {
        tabs.getOrNull(position)?.setUnreadCount(unread)
    }
}
