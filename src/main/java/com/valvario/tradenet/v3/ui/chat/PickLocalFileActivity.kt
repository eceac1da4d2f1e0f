/*
 * Lets the user pick any openable document through the system document picker and hands its
 * content URI back to the caller. Once storage permissions are granted, setup launches the picker
 * with request code 0. onActivityResult then takes persistable read access to the returned URI and
 * returns it under key_select_file_url with result code 555. onActivityResult finishes the
 * activity on every path.
 */
package com.valvario.tradenet.v3.ui.chat

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import com.daldeno.devbox.core.base.BaseActivity
import com.dovecard.app.R

import com.daldeno.devbox.core.ext.request

class PickLocalFileActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_pick

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        request(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            deniedAction = { finish() },
            callback = {
                reqOpenFile(FILE_REQUEST_CODE)
            }
        )
    }


    private fun reqOpenFile(requestCode: Int) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        )

        try {
            startActivityForResult(
                Intent.createChooser(intent, "select file"),
                requestCode
            )
        } catch (ex: ActivityNotFoundException) { }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a different request code skips setting a result, so the activity
        // just finishes below.
        if (resultCode == Activity.RESULT_OK && requestCode == FILE_REQUEST_CODE) {

            val fileUrl = data?.data
            if (fileUrl == null) {
                finish()
                return
            }
            // Keep read access to the picked document after this activity is gone
            contentResolver.takePersistableUriPermission(
                fileUrl,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            val intent = Intent()
            intent.putExtra("key_select_file_url", fileUrl)
            // Success is reported with 555 rather than RESULT_OK, so callers must match on 555.
            setResult(555, intent)
        }
        finish()
    }

    companion object {
        const val FILE_REQUEST_CODE = 0
    }
}
