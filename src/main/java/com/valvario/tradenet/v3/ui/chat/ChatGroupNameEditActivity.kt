/*
 * Opens a name editor from the "gcid", "group_name" and "rid" extras, puts the current name into
 * the text field and leaves the submit action to d_2, which receives this activity.
 */
package com.valvario.tradenet.v3.ui.chat

import android.os.Bundle
import com.dovecard.app.R
import com.luck.picture.lib.d_2
import com.daldeno.devbox.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_group_name_edit.*

class ChatGroupNameEditActivity : BaseActivity() {

    // Public so code holding the activity can read the ids captured from the extras.
    var groupId: String = ""
    var rid: String = ""

    var groupName: String = ""

    override fun getLayoutId() = R.layout.activity_group_name_edit

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        title = "Edit"
        groupId = intent.getStringExtra("gcid") ?: ""
        groupName = intent.getStringExtra("group_name") ?: ""
        rid = intent.getStringExtra("rid") ?: ""

        et_group_name_edit.setText(groupName)
        bt_group_name_edit_submit.setOnClickListener(d_2(this))
    }

    companion object {
        const val NO_VALUE = 0
    }
}
