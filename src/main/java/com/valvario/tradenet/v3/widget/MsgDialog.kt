/*
 * Shows a message dialog with an optional title, content and up to two buttons. Callers fill its
 * public fields before it is shown, either directly, through the chained setters or through the
 * alias names. onCreateView turns off cancel on outside touch, sets the key listener, inflates the
 * layout and lets confirmText and cancelText override the button texts. It then calls convertView,
 * which hides each empty part and picks one of four button layouts. onDestroyView drops the click
 * listeners and callbacks.
 */
package com.valvario.tradenet.v3.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import viewholder.DialogHolder
import ui.widgets.DismissKeyListener

class MsgDialog : BaseNiceDialog() {
    override fun getLayoutId() = R.layout.view_message_dialog

    @JvmField
    var title: CharSequence? = null
    @JvmField
    var positiveText: CharSequence? = null
    @JvmField
    var negativeText: CharSequence? = null
    @JvmField
    var content: CharSequence? = null
    @JvmField
    var confirmListener: (() -> Unit)? = null
    @JvmField
    var cancelListener: (() -> Unit)? = null
    /** The names Java callers set positiveText and negativeText by; onCreateView hands them on. */
    @JvmField
    var confirmText: CharSequence? = null
    @JvmField
    var cancelText: CharSequence? = null
    /** The name the invite screen sets positiveText by. */
    var positiveButtonText: CharSequence?
        get() = positiveText
        set(value) { positiveText = value }

    /**
     * Assigned in convertView; onDestroyView reads the two buttons, so it relies on convertView
     * having run during onCreateView.
     */
    private lateinit var titleView: TextView
    lateinit var contentView: TextView
    private lateinit var negativeBtn: Button
    private lateinit var positiveBtn: Button

    override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
        titleView = holder.getView(R.id.msgDialogTitle)
        contentView = holder.getView(R.id.msgDialogContent)
        negativeBtn = holder.getView(R.id.msgDialogNegativeBtn)
        positiveBtn = holder.getView(R.id.msgDialogPositiveBtn)

        // An empty title counts the same as null and hides the view.
        if (title.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = title
        }

        if (content.isNullOrEmpty()) {
            contentView.visibility = View.GONE
        } else {
            contentView.text = content
        }

        // With no text for either button, the whole button bar and its divider are hidden and no
        // listener is attached.
        if (negativeText.isNullOrEmpty() && positiveText.isNullOrEmpty()) {
            holder.getView<LinearLayout>(R.id.msgDialogButtonLayout).visibility = View.GONE
            holder.getView<View>(R.id.msgDialogButtonDivider).visibility = View.GONE
            return
        }
        // Only the positive button is shown; it closes the dialog after its listener.
        if (negativeText.isNullOrEmpty()) {
            holder.getView<View>(R.id.msgDialogButtonShortDivider).visibility = View.GONE
            negativeBtn.visibility = View.GONE

            positiveBtn.text = positiveText
            positiveBtn.setOnClickListener { confirmListener?.invoke(); dismiss() }
        } else if (positiveText.isNullOrEmpty()) {
            holder.getView<View>(R.id.msgDialogButtonShortDivider).visibility = View.GONE
            positiveBtn.visibility = View.GONE

            negativeBtn.text = negativeText
            negativeBtn.setOnClickListener {
                cancelListener?.invoke()
                dismiss()
            }
        } else {
            negativeBtn.text = negativeText
            positiveBtn.text = positiveText

            // With both buttons shown, each closes the dialog after its listener, if any.
            negativeBtn.setOnClickListener { cancelListener?.invoke(); dismiss() }
            positiveBtn.setOnClickListener { confirmListener?.invoke(); dismiss() }
        }
    }

    /**
     * Each setter returns this, so calls chain, as in
     * MsgDialog().setTitle(t).setContent(c).setPositiveText(ok). Title and content take non-null
     * text, while the button texts accept null, which hides that button.
     */
    fun setTitle(title: CharSequence): MsgDialog {
        this.title = title
        return this
    }

    fun setPositiveText(positiveText: CharSequence?): MsgDialog {
        this.positiveText = positiveText
        return this
    }

    fun setConfirmListener(listener: () -> Unit): MsgDialog {
        confirmListener = listener
        return this
    }

    fun setNegativeText(negativeText: CharSequence?): MsgDialog {
        this.negativeText = negativeText
        return this
    }

    fun setCancelListener(listener: (() -> Unit)?): MsgDialog {
        cancelListener = listener
        return this
    }

    fun setContent(content: CharSequence): MsgDialog {
        this.content = content
        return this
    }

    /**
     * The app's context until the dialog is shown: CodeScanActivity builds its dialogs' texts inside
     * MsgDialog().apply, where getString is this dialog's.
     */
    override fun getContext(): Context? = super.getContext() ?: App.context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tapping outside no longer cancels the dialog, and key events go to DismissKeyListener.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(DismissKeyListener.INSTANCE)
        val view = inflater.inflate(layoutId, container, false)
        // A non-null confirmText wins: with positiveText OK and confirmText Yes, the button shows
        // Yes. A null alias keeps the earlier text.
        confirmText?.let { positiveText = it }
        cancelText?.let { negativeText = it }
        convertView(DialogHolder(view), this)
        return view
    }

    override fun onDestroyView() {
        // Clearing the listeners and callbacks here lets the lambdas, and anything they capture,
        // be released with the view.
        negativeBtn.setOnClickListener(null)
        positiveBtn.setOnClickListener(null)
        confirmListener = null
        cancelListener = null
        super.onDestroyView()
    }
}
