/*
 * Stand-in for AndroidAutoSize's AutoAdaptStrategy (me.jessyan.autosize), which no registry serves:
 * decides how an activity's screen density is adapted.
 */
package me.jessyan.autosize;

import android.app.Activity;

public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
