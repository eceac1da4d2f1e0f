/*
 * Runs a camera scan screen that turns a scanned code into a lookup request and reacts to the
 * presenter's answer. A scan result is parsed as a URI. Group-style URIs whose expiry time is
 * already past are rejected locally. Otherwise the last path segment goes to
 * ScanCodePresenter.scanCode while a loading dialog is shown. The presenter then calls back
 * through the CardDetailView methods below. These either open another screen and finish, or show a
 * MsgDialog whose confirm button resets zoom and restarts scanning. Scanning is started on resume
 * and after camera permission, and stopped with the camera closed on pause.
 */
package com.valvario.tradenet.v3.ui.scan

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.intents.IntentBuilder
import app.mvp.contract.CardDetailPresenter
import app.mvp.contract.CardDetailView
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.ScanCodePresenter
import com.valvario.tradenet.v3.widget.LoadingDialog
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.request
import com.daldeno.devbox.core.ext.toast
import com.daldeno.devbox.core.ext.toPx
import com.dovecard.app.R
import kotlinx.android.synthetic.main.activity_code_scan.*
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import me.devilsen.czxing.code.BarcodeFormat

class CodeScanActivity : BaseActivity(), CardDetailView {
    /**
     * Assigned in onSetupActivity before the scan listener is installed, so onScanSuccess can
     * always use it.
     */
    lateinit var presenter: CardDetailPresenter
    /**
     * Null until the first accepted scan; each accepted scan replaces it with a new LoadingDialog,
     * so the ?. dismiss calls are no-ops before that.
     */
    var loadingDialog: BaseNiceDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_code_scan
    }

    override fun onDestroy() {
        csScanView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        csScanView.stopScan()
        csScanView.closeCamera()
    }

    override fun onResume() {
        super.onResume()
        csScanView.startScan()
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.scan_qr_code))
        val type = intent.getIntExtra("type", 0)
        // The presenter observes this activity's lifecycle, so it receives lifecycle events
        // alongside the scan view's start/stop calls.
        val presenter = ScanCodePresenter(this)
        lifecycle.addObserver(presenter)
        this.presenter = presenter

        csScanView.setScanMode(0)
        val boxView = csScanView.scanBox
        // Sizes are given in dp and converted with toPx, then rounded to whole pixels, e.g. 3 dp
        // stroke becomes 9 px at a density of 3.
        boxView.setBorderSize(335.toPx().roundToInt())
        boxView.setBoxTopOffset(-60.toPx().roundToInt())
        // 0xFFFFFFFF as an Int is -1, which is opaque white in ARGB, the same value passed as -0x1
        // for the corners.
        boxView.setBorderColor(0xFFFFFFFF.toInt())
        boxView.setBorderStrokeWidth(3.toPx().roundToInt())
        boxView.setCornerColor(-0x1)
        val scanLineColor = listOf(
            getColor(R.color.scan_line_1),
            getColor(R.color.scan_line_2),
            getColor(R.color.scan_line_3),
        )
        boxView.setScanLineColor(scanLineColor)
        boxView.setScanNoticeText(getString(R.string.align_qrcode))
        boxView.invisibleFlashLightIcon()

        // 动态请求权限
        request(arrayOf(android.Manifest.permission.CAMERA)) { isGrated ->
            if (isGrated) {
                // Runs only when the camera permission is granted; a refusal leaves this callback
                // without starting the scan.
                csScanView.startScan()
            }
        }
        csScanView.setScanListener(object : me.devilsen.czxing.view.ScanListener {

            override fun onScanSuccess(result: String?, format: BarcodeFormat?) {
                // A null decode result is ignored and the scan view keeps its current state.
                result ?: return
                // Work runs in lifecycleScope, so dialogs and presenter calls happen on the main
                // thread and are cancelled once the activity is destroyed.
                lifecycleScope.launch {

                    val uri = Uri.parse(result)
                    // The last path segment is the code sent to the presenter; a URI with no path
                    // yields an empty string, which is still sent.
                    val shortCode = uri.lastPathSegment ?: ""

                    // The expiry check applies only when the path has exactly six segments with
                    // "group" third, e.g. /a/b/group/c/1000/XYZ, where segment 4 ("1000") is the
                    // expiry.
                    if (uri.pathSegments.getOrNull(2) == "group" && uri.pathSegments.size == 6) {
                        val expiresTime = uri.pathSegments.getOrNull(4)
                        if (expiresTime?.isNotEmpty() == true) {
                            // Appending "000" turns the expiry from seconds into milliseconds,
                            // e.g. "1000" becomes 1,000,000 ms. Text that is not a number maps to
                            // Long.MAX_VALUE, so such codes are treated as never expiring.
                            val time = "${expiresTime}000".toLongOrNull() ?: Long.MAX_VALUE//此二维码的过期时间
                            val currentTime = System.currentTimeMillis()//当前手机的时间
                            // Compared against the phone's own clock. An expired code shows the
                            // expired dialog and returns before any loading dialog or presenter
                            // call.
                            if (time < currentTime) {
                                //二维码过期
                                setFavorite(false)
                                return@launch
                            }
                        }
                    }
                    // The dialog is stored in the field so whichever callback the presenter
                    // invokes can dismiss it.
                    loadingDialog = LoadingDialog().apply {
                        show(supportFragmentManager)
                        lifecycle.addObserver(this)
                    }
                    presenter.scanCode(shortCode)
                }
            }

            // A camera failure only shows a toast; no retry or dialog follows.
            override fun onOpenCameraError() {
                lifecycleScope.launch {
                    toast(getString(R.string.cannot_open_scan_camera))
                }

            }
        })
    }

    /**
     * Shows the "code not recognized" dialog and keeps the user on this screen. Confirming resets
     * zoom and restarts scanning.
     */
    override fun finishView() {
        MsgDialog().apply {
            setTitle(getString(R.string.invalid_code))
            setContent(getString(R.string.title_code_not_recognized))
            setPositiveText(getString(R.string.ok))
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Shows the expired-code dialog, whatever the argument. It is also called directly from
     * onScanSuccess for expired group codes.
     */
    override fun setFavorite(exchanged: Boolean) {
        loadingDialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(getString(R.string.code_expired))
            setContent(getString(R.string.code_expired_content))
            setPositiveText(getString(R.string.ok))
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
    }

    /**
     * Delegates entirely to showGroupInfo, so both paths open GroupCodeActivity the same way.
     */
    override fun showGroupDetail(groupInfo: CardGroupInfo) {
        showGroupInfo(groupInfo)
    }

    /**
     * Passes the group to GroupCodeActivity under the "group" extra, then finishes so back
     * navigation skips the scanner.
     */
    override fun removeGroup(response: CardGroupInfo) {
        loadingDialog?.dismissAllowingStateLoss()
        startActivity(
            IntentBuilder.createIntent(
                this,
                GroupCodeActivity::class.java,
                arrayOf("group" to response)
            )
        )
        finish()
    }

    /**
     * Tells the user the scanned code is their own; confirming restarts scanning.
     */
    override fun setEditable(isSelf: Boolean) {
        MsgDialog().apply {
            setTitle(getString(R.string.invalid_code))
            setContent(getString(R.string.msg_code_is_yours_scan))
            setPositiveText(getString(R.string.ok))
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Names the card's owner in the message. Confirming opens the card detail screen and finishes
     * this one instead of resuming scanning.
     */
    override fun showCardDetail(card: TelvaViaTable) {
        loadingDialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(getString(R.string.notice_title))
            setContent(getString(R.string.exchanged_content, card.fullName))
            positiveText = getString(R.string.ok)
            setConfirmListener {
                TelvaViaDetailActivity.start(this@CodeScanActivity, card)
                finish()
            }
            show(supportFragmentManager)
        }
    }

    /**
     * Opens GroupCodeActivity with the same "group" extra as showGroupInfo and finishes, without
     * dismissing the loading dialog first.
     */
    override fun addGroup(groupInfo: CardGroupInfo) {
        startActivity(
            IntentBuilder.createIntent(
                this,
                GroupCodeActivity::class.java,
                arrayOf("group" to groupInfo)
            )
        )
        finish()
    }

    override fun showGroupInfo(groupInfo: CardGroupInfo) {
        loadingDialog?.dismissAllowingStateLoss()
        startActivity(
            IntentBuilder.createIntent(
                this,
                GroupCodeActivity::class.java,
                arrayOf("group" to groupInfo)
            )
        )
        finish()
    }

    /**
     * Reports that the group cannot be joined because of its limit; confirming resumes scanning.
     */
    override fun updateGroup(response: CardGroupInfo) {
        loadingDialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(getString(R.string.msg_group_unable_join))
            setContent(getString(R.string.msg_group_limit))
            positiveText = getString(R.string.ok)
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
    }

    /**
     * The card is delivered as a sticky event, so a subscriber that registers after this activity
     * finishes still receives it.
     */
    override fun showCard(card: TelvaViaTable) {
        finish()
        postStickyEvent(ScanCardEvent(card))
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Shows the same "code not recognized" dialog as finishView, with the loading dialog dismissed
     * afterwards.
     */
    override fun dismissDialog() {
        MsgDialog().apply {
            setTitle(getString(R.string.invalid_code))
            setContent(getString(R.string.title_code_not_recognized))
            setPositiveText(getString(R.string.ok))
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Shows a failure notice with the meeting-creation message; confirming resumes scanning.
     */
    override fun showEmpty() {
        loadingDialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(getString(R.string.notice_title))
            setContent(getString(R.string.meeting_create_fail_msg))
            setPositiveText(getString(R.string.ok))
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
    }

    /**
     * Shows the no-internet text as its content; confirming resets zoom and restarts scanning.
     */
    override fun showMessage(msg: String) {
        loadingDialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(getString(R.string.failed))
            setContent(getString(R.string.no_internet_connection))
            positiveText = getString(R.string.ok)
            setConfirmListener {
                this@CodeScanActivity.csScanView.resetZoom()
                this@CodeScanActivity.csScanView.startScan()
            }
            show(supportFragmentManager)
        }
    }

}
