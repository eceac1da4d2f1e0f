/*
 * Displays the signed-in user's card and lets the user save or share an image of it. The card
 * shows the name, job title, company, logo and a scannable QR code. Both buttons render the
 * share_card_view container into a bitmap, ask for storage permissions and pass the bitmap to
 * saveMediaCoroutine while a loading dialog is up. The result comes back as a Save2FileEvent. The
 * shareAfterSave and keepSharedFile flags, set by whichever button was tapped, decide whether that
 * event opens a share chooser or a success dialog, and whether deleteTempFile removes the shared
 * image when the screen is left by the toolbar or the back key.
 */
package com.valvario.tradenet.v3.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.avatar.AvatarFactory
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.event.Save2FileEvent
import com.valvario.tradenet.v3.widget.CircleImageView
import com.valvario.tradenet.v3.widget.LoadingDialog
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.getLetters
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.request
import crash.CrashReporter
import app.avatar.AvatarConfig
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.MediaUrls
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.toolbar.FancyToolbar
import util.FileUtils
import app.core.UserSession
import app.callbacks.substringByRange
import app.net.ApiClients
import android.widget.ImageView
import com.daldeno.devbox.core.ext.toPx
import kotlinx.coroutines.withContext
import me.devilsen.czxing.code.BarcodeWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShareCardActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_share_card

    companion object {
        const val defaultFlag = 0
    }

    /**
     * The toolbar's left button closes the screen and removes a shared image file, the same as the
     * back key does in onKeyUp.
     */
    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        return super.getToolbarConfig().apply {
            onLeftClick = {
                finish()
                deleteTempFile()
            }
        }
    }

    /**
     * sharedUri is set only after a share chooser is launched; savedUri holds the last successful
     * save, whether it was shared or not.
     */
    var sharedUri: Uri? = null
    var savedUri: Uri? = null
    /**
     * shareAfterSave is set by the share button and cleared once the chooser opens; keepSharedFile
     * is set by the save button and never cleared, so after one tap on save, later shared files
     * are kept as well.
     */
    var shareAfterSave: Boolean = false
    var keepSharedFile: Boolean = false

    /**
     * Removes the image behind sharedUri unless the user chose to keep it; does nothing if no
     * share has happened yet.
     */
    fun deleteTempFile() {
        if (!keepSharedFile) {
            sharedUri?.let { uri ->
                if (uri.toString().startsWith("content://")) {
                    contentResolver.delete(uri, null, null)
                } else {
                    val file = FileUtils.uriToFile(uri)
                    if (file != null && file.exists() && file.isFile) {
                        try {
                            // 删除单个文件
                            if (file.delete()) {
                                Log.d("ShareCardDebug", " deleteUri --- succ ")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Tells the media scanner about the URI so gallery listings drop the deleted
                // image; sent for both kinds of URI.
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.data = uri
                sendBroadcast(mediaScanIntent)
            }
        }
    }

    /**
     * Snapshots the card view and saves it; the view must already be laid out, because
     * createBitmap rejects a width or height of 0.
     */
    fun saveShareCard() {
        val container = findViewById<FrameLayout>(R.id.share_card_view)
        val bitmap =
            Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filling with white first keeps transparent areas of the layout from being saved as
        // transparent pixels.
        canvas.drawColor(Color.WHITE)
        container.draw(canvas)
        if (bitmap == null) {
            return
        }
        // Throws IllegalAccessException when called off the main thread, before the loading dialog
        // is shown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalAccessException("You must call withLoadingDialog() on Main thread!")
        }
        val dialog = LoadingDialog()
        dialog.outCancel = false
        dialog.show(supportFragmentManager)
        lifecycle.addObserver(dialog)
        try {
            // Prefix is DoveCard_ followed by 14 digits running from year down to second, so saves
            // made in different seconds get distinct names.
            val filePrefix = "DoveCard_${
                SimpleDateFormat(
                    "yyyyMMddHHmmss",
                    Locale.getDefault()
                ).format(Date(System.currentTimeMillis()))
            }"
            // Both deniedAction and a false grant dismiss the dialog, so it never stays up after
            // permission is refused.
            request(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                deniedAction = {
                    dialog.dismissAllowingStateLoss()
                },
                callback = { granted ->
                    if (granted) {
                        // Launched in the dialog's lifecycleScope, so the save coroutine is
                        // cancelled if the dialog is destroyed; saveMediaCoroutine also receives
                        // the dialog itself.
                        dialog.lifecycleScope.launch(Dispatchers.Main) {
                            saveMediaCoroutine(bitmap, filePrefix, dialog)
                        }
                    } else {
                        dialog.dismissAllowingStateLoss()
                    }
                }
            )
        } catch (e: Exception) {
            if (App.crashReportEnabled) {
                CrashReporter.getInstance().recordException(e)
            }
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.title_share_my_code))
        val currentCard = UserSession.currentCard
        // Joins first and last name and trims the result, so a missing part leaves no stray space:
        // only a first name gives just that name, and no names give an empty string.
        var userName = "${currentCard?.first_name ?: ""} ${currentCard?.last_name ?: ""}".trim()
        findViewById<TextView>(R.id.tv_card_details_name).text = userName
        // The job title line is hidden for a null, empty or whitespace-only title and shown
        // otherwise.
        if (currentCard?.job_title.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_card_details_job_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_card_details_job_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_card_details_job_title).text =
                currentCard?.job_title
        }
        findViewById<TextView>(R.id.tv_card_details_company).text =
            currentCard?.company_name

        // Letters taken from the names are drawn by AvatarFactory into a 150dp placeholder, used
        // both while the logo loads and when it fails or is missing.
        val name = getLetters(currentCard?.first_name ?: "", currentCard?.last_name ?: "")
        val placeHolder =
            AvatarFactory.create(
                AvatarConfig.defaults(),
                name,
                resources.getDimensionPixelSize(R.dimen.dp_150)
            )

        MediaUrls.load(currentCard?.logo, MediaUrls.ImageType.CARD_LOGO).centerCrop()
            .error(placeHolder)
            .placeholder(placeHolder)
            .into(findViewById<CircleImageView>(R.id.iv_card_share_logo))

        // Without a qr_code, the code text and QR image keep their layout defaults; otherwise the
        // code is shown as three substringByRange pieces joined by single spaces, and the QR image
        // is built off the main thread.
        currentCard?.qr_code?.let { qrCode ->
            val userCode = qrCode.substringByRange(
                0, 2
            ).plus(" ").plus(
                qrCode.substringByRange(
                    3, 5
                )
            ).plus(" ").plus(
                qrCode.substringByRange(
                    6, 8
                )
            )
            findViewById<TextView>(R.id.mycode_user_code).text = userCode

            // Dispatchers.Default keeps barcode encoding off the UI thread; showQrCode switches
            // back to Main itself to set the image.
            lifecycleScope.launchCatching(Dispatchers.Default) {
                showQrCode(qrCode)
            }
        }
        // Save keeps the file after the screen is left, share does not; each tap starts a new save
        // with a new bitmap.
        findViewById<Button>(R.id.btn_save_pic).setOnClickListener {
            keepSharedFile = true
            saveShareCard()
        }
        findViewById<Button>(R.id.btn_share_card).setOnClickListener {
            shareAfterSave = true
            saveShareCard()
        }

        // This registration is what lets onSave2FileEvent receive save results.
        registerEventBus(true)
    }

    /** Draws the QR code of my card's scan link (as tab 0 does) into the card. */
    suspend fun showQrCode(qrCode: String) {
        // Encodes the scan URL (baseUrl, then v1/scan/, then the code) into a bitmap sized at
        // 200dp converted to pixels.
        val bitmap = BarcodeWriter().write("${ApiClients.baseUrl}v1/scan/$qrCode", 200.toPx().toInt())
        withContext(Dispatchers.Main) {
            findViewById<ImageView>(R.id.mycode_code_view).setImageBitmap(bitmap)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of back is handled here; it finishes, deletes the shared file and
        // returns true, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            finish()
            deleteTempFile()
            return true
        }

        return super.onKeyUp(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSave2FileEvent(event: Save2FileEvent) {
        // Removes the event if it was posted sticky, so it is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event)
        when (event.uri) {
            // A null uri means the save failed; only a message dialog is shown, and the flags are
            // left as they are.
            null -> {
                MsgDialog().apply {
                    setContent(this@ShareCardActivity.getString(R.string.failed_to_save))
                    setPositiveText(this@ShareCardActivity.getString(R.string.confirm))
                }.show(supportFragmentManager)
            }
            else -> {
                savedUri = event.uri
                // With shareAfterSave, the saved image is offered to other apps through the system
                // chooser and remembered in sharedUri so deleteTempFile can remove it later; the
                // flag is reset so the next save from the save button only shows the success
                // dialog.
                if (shareAfterSave) {
                    event.uri!!.let { uri ->
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_STREAM, uri)
                            type = "image/*"
                        }
                        startActivity(Intent.createChooser(shareIntent, null))
                        sharedUri = event.uri
                        shareAfterSave = false
                    }
                } else {
                    MsgDialog().apply {
                        setContent(this@ShareCardActivity.getString(R.string.save_card_pic_succ))
                        setPositiveText(this@ShareCardActivity.getString(R.string.confirm))
                    }.show(supportFragmentManager)
                }
            }
        }
    }
}
