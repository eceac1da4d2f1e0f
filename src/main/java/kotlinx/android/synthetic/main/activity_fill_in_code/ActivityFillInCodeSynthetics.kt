/*
 * Finds the code entry screen's two buttons and its EditText by id each time a getter is read.
 */
package kotlinx.android.synthetic.main.activity_fill_in_code

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.dovecard.app.R

val Activity.bt_fill_code_get_code: Button get() = findViewById(R.id.bt_fill_code_get_code)
val Activity.bt_fill_code_submit: Button get() = findViewById(R.id.bt_fill_code_submit)
val Activity.et_fill_code: EditText get() = findViewById(R.id.et_fill_code)
