/*
 * Stand-in for XXPermissions 13.x (com.hjq.permissions, no registry serves it): the parts the app
 * calls where it inlines XXPermissions.with(context).permission(..).request(callback)
 * (com.daldeno.devbox.core.ext.ActivityExt). Permissions are asked for through the platform.
 */
package com.hjq.permissions;

/** The shared settings of the requests. */
public final class XXPermissions {
    /** Settings screen result code of startPermissionActivity. */
    public static final int REQUEST_CODE = 1024 + 1;

    /** The interceptor every request goes through; set on first use. */
    public static IPermissionInterceptor interceptor;

    /** Whether requests are checked against the manifest; null until first decided. */
    public static Boolean debugMode;

    private XXPermissions() {
    }
}
