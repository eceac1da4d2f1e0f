/*
 * Handles a finished download by showing the saved-successfully string as a toast through the
 * anchor view's context.
 */
package com.valvario.tradenet.v3.video

import android.net.Uri
import android.view.View
import com.dovecard.app.R
import com.daldeno.devbox.core.ext.toast

class SaveResultCallback(private val anchorView: View) : (Uri, String) -> Unit {
    override fun invoke(fileDir: Uri, fileName: String) {
        anchorView.context.toast(anchorView.context.getString(R.string.saved_successfully))
    }
}
