/*
 * Stand-in for XXPermissions 13.x (com.hjq.permissions, no registry serves it): the parts the app
 * calls where it inlines XXPermissions.with(context).permission(..).request(callback)
 * (com.daldeno.devbox.core.ext.ActivityExt). Permissions are asked for through the platform.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one of them is denied for good ("don't ask again"). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
