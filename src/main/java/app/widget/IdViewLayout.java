/*
 * A FrameLayout, built from a Context alone, that carries a map from integer keys to views.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class IdViewLayout extends FrameLayout {

    @SuppressLint("UseSparseArrays")
    public final HashMap<Integer, View> viewsById = new HashMap<>();


    public IdViewLayout(Context context) {
        super(context);
    }

}
