/*
 * Gets the phone editing screen's fields and buttons by id on every read; all three inputs are
 * EditTexts, so their text comes back as an Editable.
 */
package kotlinx.android.synthetic.main.activity_edit_phone

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.dovecard.app.R

val Activity.epCountryCode: EditText get() = findViewById(R.id.epCountryCode)
val Activity.epPhoneText: EditText get() = findViewById(R.id.epPhoneText)
val Activity.epVerifyCode: EditText get() = findViewById(R.id.epVerifyCode)
val Activity.epSendBtn: Button get() = findViewById(R.id.epSendBtn)
val Activity.epConfirmBtn: Button get() = findViewById(R.id.epConfirmBtn)
