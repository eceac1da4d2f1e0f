/*
 * Stand-in for czxing's ScanListener (me.devilsen.czxing.view), which no registry serves: what a
 * ScanView tells of a scan.
 */
package me.devilsen.czxing.view;

import me.devilsen.czxing.code.BarcodeFormat;

public interface ScanListener {
    void onScanSuccess(String result, BarcodeFormat format);

    void onOpenCameraError();
}
