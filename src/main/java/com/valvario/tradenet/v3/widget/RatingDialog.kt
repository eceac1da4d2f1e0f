package com.valvario.tradenet.v3.widget

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import ui.widgets.RatingDialogClickListener
import viewholder.DialogHolder

/**
 * Grade (one to five stars) and note of a card: its name and job under a title. The confirm
 * button runs [encourageAction], the cancel button [suppressAction]; both get the dialog, whose
 * [selectedGrade] and [enteredNote] hold what the user picked, and then close it.
 */
class RatingDialog : BaseNiceDialog() {
    var title: String? = null
    var name: String? = null
    var subtitle: String? = null
    /** The stars shown at first. */
    var rating: Int = 1
    /** The note shown at first. */
    var note: String? = null
    var confirmText: String? = null
    var cancelText: String? = null

    @JvmField
    var encourageAction: ((RatingDialog) -> Unit)? = null

    @JvmField
    var suppressAction: ((RatingDialog) -> Unit)? = null

    private var stars: RatingBar? = null
    private var noteView: EditText? = null

    override fun getLayoutId() = R.layout.dialog_rating

    override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
        holder.getView<TextView>(R.id.ratingDialogTitle).text = title
        holder.getView<TextView>(R.id.ratingDialogName).text = name
        holder.getView<TextView>(R.id.ratingDialogSubtitle).text = subtitle
        stars = holder.getView<RatingBar>(R.id.ratingDialogStars).apply { this.rating = this@RatingDialog.rating.toFloat() }
        noteView = holder.getView<EditText>(R.id.ratingDialogNote).apply { setText(note) }
        holder.getView<Button>(R.id.ratingDialogCancel).apply {
            if (cancelText != null) text = cancelText
            setOnClickListener(RatingDialogClickListener(this@RatingDialog, 0))
        }
        holder.getView<Button>(R.id.ratingDialogConfirm).apply {
            if (confirmText != null) text = confirmText
            setOnClickListener(RatingDialogClickListener(this@RatingDialog, 1))
        }
        holder.getView<View>(R.id.ratingDialogTitle).visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The stars picked, as the server takes them ("1" to "5"). */
    fun selectedGrade(): String = (stars?.rating?.toInt() ?: rating).coerceAtLeast(1).toString()

    fun enteredNote(): String = noteView?.text?.toString() ?: note ?: ""
}
