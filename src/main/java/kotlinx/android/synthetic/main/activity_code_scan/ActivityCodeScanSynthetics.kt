/*
 * Finds this screen's ScanView by id, afresh on every read.
 */
package kotlinx.android.synthetic.main.activity_code_scan

import android.app.Activity
import com.dovecard.app.R
import me.devilsen.czxing.view.ScanView

val Activity.csScanView: ScanView get() = findViewById(R.id.csScanView)
