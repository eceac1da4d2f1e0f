/*
 * Lets the user take or choose media and returns the chosen file paths to the caller. The "mode"
 * extra picks the dialog's wording (video options for 1, photo options otherwise) and decides
 * whether a 10 MB cap applies (mode 0 only). After the write-storage and camera permissions are
 * granted, a list dialog passes the user's choice to PickMediaDialogListener. Results come back
 * through onActivityResult under PictureConfig.CHOOSE_REQUEST. A single file yields one path under
 * key_select_file_url, and any other count yields an array under key_select_file_url_list, both
 * with result code 555. onActivityResult finishes the activity on every path.
 */
package com.valvario.tradenet.v3.ui.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import com.daldeno.devbox.core.base.BaseActivity

import app.chat.handlers.PickMediaDialogListener

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.dovecard.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.valvario.tradenet.v3.ext.getValidPath
import com.daldeno.devbox.core.ext.request
import com.daldeno.devbox.core.ext.toast

import java.io.File

class PickMediaActivity : BaseActivity() {

    var mode = 0
    var multiSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is locked on every Android version except 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        overridePendingTransition(0, 0)
        // Both extras are read before super.onCreate, so they already hold their values when the
        // base class's creation logic runs.
        mode = intent.getIntExtra("mode", 0)
        multiSelect = intent.getBooleanExtra("multi",false)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.activity_pick

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        request(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ),
            deniedAction = { finish() },
            callback = { allGranted ->
                if (allGranted) {
                    val items = if (mode == 1) {
                        arrayListOf(
                            getString(R.string.take_video),
                            getString(R.string.choose_rom_library),
                            getString(R.string.cancel))
                    } else {
                        arrayListOf(
                            getString(R.string.camera),
                            getString(R.string.choose_from_album),
                            getString(R.string.cancel))
                    }

                    // cancelable(false) stops back presses and outside taps from dismissing the
                    // dialog, so every choice, including the cancel item, goes through the
                    // listener.
                    val dialog = MaterialDialog(this)
                        .cancelable(false)
                        .listItems(items = items,
                            selection = PickMediaDialogListener(this)
                        )
                    dialog.show()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    // An empty list also falls to the else branch and returns an empty array.
                    if (list.size == 1) {
                        val file = File(list[0].getValidPath())
                        if (file.exists()&&!file.isDirectory){
                            // In mode 0 the file must be smaller than 10 MB
                            if (this.mode==0){
                                // Integer division floors the size to whole megabytes: 10,485,760
                                // bytes gives 10 and is rejected, while 10,485,759 bytes gives 9
                                // and passes.
                                if (file.length()/1024/1024>=10){
                                    toast(getString(R.string.the_file_size_must_be_less_than_10mb))
                                    finish()
                                    return
                                }
                            }
                            val path = list[0].getValidPath()
                            val intent = Intent()
                            intent.putExtra("key_select_file_url", path)
                            setResult(555, intent)
                            finish()
                        }else{
                            finish()
                            return
                        }
                    } else {
                        val intent = Intent()
                        intent.putExtra("key_select_file_url_list", list.map { it.getValidPath() }.toTypedArray())
                        setResult(555, intent)
                        finish()
                    }

                }

                else -> {
                    finish()
                }
            }
        } else {
            finish()
        }
    }
}
