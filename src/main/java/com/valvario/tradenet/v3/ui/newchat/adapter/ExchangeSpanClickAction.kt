/*
 * Handles a tap on the exchange keyword span: it clicks the stored view, then collapses the text
 * selection to the start.
 */
package com.valvario.tradenet.v3.ui.newchat.adapter

import android.text.Selection
import android.text.Spannable
import android.view.View
import android.widget.TextView

class ExchangeSpanClickAction(private val view: View) : (View) -> Unit {
    override fun invoke(target: View) {
        view.performClick()
        val spannable = (target as TextView).text as Spannable
        Selection.setSelection(spannable, 0)
    }
}
