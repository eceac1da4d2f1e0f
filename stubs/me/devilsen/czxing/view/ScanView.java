/*
 * Stand-in for czxing's ScanView (me.devilsen.czxing.view), which no registry serves (upstream runs
 * the camera and a native decoder). The camera is a device, so here it is a plain stand-in: a run or
 * a test hands the view a picture with scanPicture(Bitmap). While scanning, the picture is decoded
 * with ZXing and a code found is passed to the ScanListener, after which scanning stops until
 * startScan() is called again. The scan box is drawn over the view.
 */
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanView extends FrameLayout {
    private final ScanBoxView scanBox;
    private ScanListener listener;
    private boolean scanning;
    private boolean cameraOpen;
    private int scanMode;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /** 0 finds any code, 1 only QR codes, 2 only bar codes. */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void startScan() {
        cameraOpen = true;
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void closeCamera() {
        cameraOpen = false;
        scanning = false;
    }

    public void onDestroy() {
        closeCamera();
        listener = null;
    }

    /** The picture is shown whole; there is no zoom to undo. */
    public void resetZoom() {
    }

    /**
     * The camera's frame: decodes the picture if the view is scanning. Returns whether a code was found.
     */
    public boolean scanPicture(Bitmap picture) {
        if (!cameraOpen || !scanning || listener == null) return false;
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (scanMode == 1) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(com.google.zxing.BarcodeFormat.QR_CODE));
        } else if (scanMode == 2) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(com.google.zxing.BarcodeFormat.CODE_128,
                    com.google.zxing.BarcodeFormat.CODE_39, com.google.zxing.BarcodeFormat.EAN_13,
                    com.google.zxing.BarcodeFormat.EAN_8, com.google.zxing.BarcodeFormat.UPC_A));
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return false;
        }
        scanning = false;
        listener.onScanSuccess(result.getText(), BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
        return true;
    }
}
