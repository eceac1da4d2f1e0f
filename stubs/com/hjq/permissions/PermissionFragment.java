/*
 * Stand-in for XXPermissions 13.x (com.hjq.permissions, no registry serves it): the parts the app
 * calls where it inlines XXPermissions.with(context).permission(..).request(callback)
 * (com.daldeno.devbox.core.ext.ActivityExt). Permissions are asked for through the platform.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** A view-less fragment that asks for the permissions once it is resumed, then removes itself. */
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1024;

    private ArrayList<String> permissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean requested;

    public static void beginRequest(Activity activity, ArrayList<String> permissions,
                                    IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested || permissions == null) return;
        requested = true;
        // Every name, MANAGE_EXTERNAL_STORAGE included, goes into one platform dialog here; the
        // library sends such special permissions to their settings screens instead.
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || permissions == null) return;
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                if (activity != null && !activity.shouldShowRequestPermissionRationale(names[i])) never = true;
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            interceptor.grantedPermissions(activity, permissions, granted, true, callback);
            return;
        }
        interceptor.deniedPermissions(activity, permissions, denied, never, callback);
        if (!granted.isEmpty()) interceptor.grantedPermissions(activity, permissions, granted, false, callback);
    }
}
