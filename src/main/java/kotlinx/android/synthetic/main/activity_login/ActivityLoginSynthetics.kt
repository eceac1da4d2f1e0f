/*
 * Typed getters for the login screen, each a findViewById with the same-named id on every read.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dovecard.app.R

/**
 * The country code is a TextView here, not an EditText as the phone and code fields are, so by
 * default it takes no typing.
 */
val Activity.loginCountryCode: TextView get() = findViewById(R.id.loginCountryCode)
val Activity.loginPhoneText: EditText get() = findViewById(R.id.loginPhoneText)
val Activity.loginVerifyCode: EditText get() = findViewById(R.id.loginVerifyCode)
val Activity.loginFirstName: EditText get() = findViewById(R.id.loginFirstName)
val Activity.loginSendBtn: Button get() = findViewById(R.id.loginSendBtn)
val Activity.loginConfirmBtn: Button get() = findViewById(R.id.loginConfirmBtn)
val Activity.sign_in_button: Button get() = findViewById(R.id.sign_in_button)
