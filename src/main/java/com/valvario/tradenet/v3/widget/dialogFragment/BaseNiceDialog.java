package com.valvario.tradenet.v3.widget.dialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import viewholder.DialogHolder;

/**
 * A dialog of the app: its layout comes from getLayoutId() and is filled by convertView(). Width,
 * height and margin are in dp (0: full width less the margins, content height); showBottom puts it
 * at the bottom, otherwise it is centred unless isGravityCenter is false (then at the top).
 * Added to a lifecycle, it is dismissed when that lifecycle ends.
 */
public abstract class BaseNiceDialog extends DialogFragment implements LifecycleEventObserver {
    public int margin;
    public int width;
    public int height;
    public float dimAmount = 0.5f;
    /** The screen behind is dimmed by dimAmount; false leaves it undimmed. */
    public boolean dimEnabled = true;
    public boolean showBottom;
    public boolean isGravityCenter = true;
    /** Touching outside closes the dialog. */
    public boolean outCancel = true;
    /** Back closes the dialog. */
    public boolean cancelable = true;
    public int animStyle;
    /** Fills the whole screen (a picture shown large). */
    public boolean largeScreenSize;

    public abstract int getLayoutId();

    public abstract void convertView(DialogHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        convertView(new DialogHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(cancelable);
        Dialog dialog = getDialog();
        if (dialog == null) return;
        dialog.setCanceledOnTouchOutside(outCancel);
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimEnabled ? dimAmount : 0f;
        params.gravity = showBottom ? Gravity.BOTTOM : (isGravityCenter ? Gravity.CENTER : Gravity.TOP);
        params.width = width == 0
                ? getResources().getDisplayMetrics().widthPixels - 2 * dp(margin)
                : dp(width);
        params.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : dp(height);
        if (largeScreenSize) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (animStyle != 0) params.windowAnimations = animStyle;
        window.setAttributes(params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the dialog in manager; without a manager nothing is shown. */
    public BaseNiceDialog show(@Nullable FragmentManager manager) {
        if (manager != null) show(manager, getClass().getName());
        return this;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            if (isAdded()) dismissAllowingStateLoss();
        }
    }
}
