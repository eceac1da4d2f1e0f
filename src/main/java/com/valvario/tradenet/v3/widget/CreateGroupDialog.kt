/*
 * Shows a dialog with a title, an input label and a text field, and tracks what is typed. A
 * TextWatcher copies each change into inputText, runs the optional validator, updates the
 * character counter and sets inputValid from an allowed-character check, coloring the tip text to
 * match. The negative button dismisses. The positive one goes to ClickHandler with this dialog and
 * the group tip view, and onConfirm is cleared when the dialog is destroyed.
 */
package com.valvario.tradenet.v3.widget

import app.action.ClickHandler
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import viewholder.DialogHolder
import java.util.regex.Pattern

class CreateGroupDialog(
        private val title: String,
        private val inputTitle: String,
        private val hint: String,
        private val maxLength: Int,
        private val validator: ((EditText, Editable) -> Boolean)?
) : BaseNiceDialog() {

    override fun getLayoutId(): Int {
        return R.layout.view_input_dialog
    }

    var inputText: String = ""
    var inputValid: Boolean = true
    var positiveText: CharSequence? = null
    var negativeText: CharSequence? = null
    var onConfirm: ((String) -> Unit)? = null

    override fun convertView(holder: DialogHolder, dialog: BaseNiceDialog) {
        holder.getView<TextView>(R.id.idTitleText).text = title
        holder.getView<TextView>(R.id.idInputTitle).text = inputTitle
        val idCounterText = holder.getView<TextView>(R.id.idCounterText)
        // maxLength only feeds the counter text; nothing here cuts the input to that length.
        val maxChar = maxLength
        val idTipText = holder.getView<TextView>(R.id.idTipText)
        val idInputText = holder.getView<EditText>(R.id.idInputText)
        val idTipGroupText = holder.getView<TextView>(R.id.idTipGroupText)
        idCounterText.text = getString(R.string.nums_characters, 0, maxChar)
        idInputText.hint = hint
        idInputText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                if (text != null) {
                    inputText = text.toString()
                    val isValid = validator?.invoke(idInputText, text) ?: true
                    // A rejected text leaves inputValid as it was and shows a count of 0 against
                    // maxChar, whatever was typed.
                    if (!isValid) {
                        idCounterText.text = getString(R.string.nums_characters, 0, maxChar)
                        idTipText.setTextColor(Color.parseColor("#707070"))
                    } else {
                        idCounterText.text = getString(R.string.nums_characters, text.length, maxChar)
                        // The whole text must be 1 to 20 ASCII letters, digits or spaces. Team 7
                        // passes, Team_7 fails on the underscore, and an empty field fails too,
                        // which sets inputValid false.
                        val pattern = Pattern.compile("^[A-Za-z0-9 ]{1,20}")
                        if (pattern.matcher(inputText).matches()) {
                            inputValid = true
                            idTipText.setTextColor(Color.parseColor("#707070"))
                        } else {
                            inputValid = false
                            idTipText.setTextColor(Color.parseColor("#AA1A1A"))
                        }
                        // The group tip is hidden once any text is typed, and nothing here shows
                        // it again, even if the field is emptied.
                        if (inputText.isNotEmpty()) {
                            idTipGroupText.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })
        val idNegativeBtn = holder.getView<Button>(R.id.idNegativeBtn)
        val idPositiveBtn = holder.getView<Button>(R.id.idPositiveBtn)
        idNegativeBtn.text = negativeText
        idPositiveBtn.text = positiveText
        idNegativeBtn.setOnClickListener { dismiss() }
        idPositiveBtn.setOnClickListener(ClickHandler(this, idTipGroupText))
    }

    override fun onDestroy() {
        super.onDestroy()
        onConfirm = null
    }
}
