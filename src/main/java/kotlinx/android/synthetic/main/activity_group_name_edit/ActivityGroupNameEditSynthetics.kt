/*
 * Gets the group name EditText and its submit Button by id on every read; nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_group_name_edit

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.dovecard.app.R

val Activity.et_group_name_edit: EditText get() = findViewById(R.id.et_group_name_edit)
val Activity.bt_group_name_edit_submit: Button get() = findViewById(R.id.bt_group_name_edit_submit)
