/*
 * Getters for the email field and next button of activity_verification_email, each found anew on
 * every read.
 */
package kotlinx.android.synthetic.main.activity_verification_email

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.dovecard.app.R

val Activity.et_verification_email: EditText get() = findViewById(R.id.et_verification_email)
val Activity.bt_verification_email_next: Button get() = findViewById(R.id.bt_verification_email_next)
