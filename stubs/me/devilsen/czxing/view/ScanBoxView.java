/*
 * Stand-in for czxing's ScanBoxView (me.devilsen.czxing.view), which no registry serves: draws the
 * scan box (border, corners, scan line), the notice text under it and the flashlight icon.
 */
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import java.util.List;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int borderSize;
    private int topOffset;
    private int borderColor = Color.WHITE;
    private int borderStrokeWidth;
    private int cornerColor = Color.WHITE;
    private int[] scanLineColors = {Color.GREEN, Color.GREEN};
    private String noticeText = "";
    private boolean flashLightVisible = true;

    public ScanBoxView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        borderSize = (int) (200 * density);
        borderStrokeWidth = (int) density;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        invalidate();
    }

    public void setBoxTopOffset(int topOffset) {
        this.topOffset = topOffset;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderStrokeWidth(int borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
        invalidate();
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        invalidate();
    }

    public void setScanLineColor(List<Integer> colors) {
        if (colors.isEmpty()) return;
        scanLineColors = new int[Math.max(colors.size(), 2)];
        for (int i = 0; i < scanLineColors.length; i++) scanLineColors[i] = colors.get(Math.min(i, colors.size() - 1));
        invalidate();
    }

    public void setScanNoticeText(String text) {
        noticeText = text == null ? "" : text;
        invalidate();
    }

    public void invisibleFlashLightIcon() {
        flashLightVisible = false;
        invalidate();
    }

    /** Where the box is drawn in this view. */
    private Rect getBox() {
        int size = Math.min(borderSize, getWidth());
        int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2 + topOffset;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getBox();
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setColor(borderColor);
        canvas.drawRect(box, paint);
        float corner = 16 * density;
        paint.setColor(cornerColor);
        paint.setStrokeWidth(borderStrokeWidth * 2);
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? box.left : box.right, y = i < 2 ? box.top : box.bottom;
            float dx = i % 2 == 0 ? corner : -corner, dy = i < 2 ? corner : -corner;
            canvas.drawLine(x, y, x + dx, y, paint);
            canvas.drawLine(x, y, x, y + dy, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(box.left, 0, box.right, 0, scanLineColors, null, Shader.TileMode.CLAMP));
        // This stub keeps the scan line still across the box's middle, while czxing's ScanBoxView
        // moves it down through the box to animate the scan.
        canvas.drawRect(box.left, box.centerY() - density, box.right, box.centerY() + density, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noticeText, box.centerX(), box.bottom + 32 * density, paint);
        // This stub draws a plain circle where czxing's ScanBoxView draws a flashlight bitmap.
        if (flashLightVisible) canvas.drawCircle(box.centerX(), box.bottom - 24 * density, 8 * density, paint);
    }
}
