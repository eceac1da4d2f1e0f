/*
 * Stand-in for XXPermissions 13.x (com.hjq.permissions, no registry serves it): the parts the app
 * calls where it inlines XXPermissions.with(context).permission(..).request(callback)
 * (com.daldeno.devbox.core.ext.ActivityExt). Permissions are asked for through the platform.
 */
package com.hjq.permissions;

import java.util.HashMap;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    /**
     * Throws unless the manifest declares permission (manifest maps names to their maxSdkVersion)
     * for every API level up to maxSdkVersion.
     */
    public static void checkManifestPermission(HashMap<String, Integer> manifest, String permission, int maxSdkVersion) {
        Integer declaredMax = manifest.get(permission);
        if (declaredMax == null) {
            throw new IllegalStateException("Please register permissions in the AndroidManifest.xml file "
                    + "<uses-permission android:name=\"" + permission + "\" />");
        }
        if (declaredMax < maxSdkVersion) {
            throw new IllegalArgumentException("The AndroidManifest.xml file <uses-permission android:name=\""
                    + permission + "\" android:maxSdkVersion=\"" + declaredMax
                    + "\" /> does not meet the requirements, the minimum requirement for maxSdkVersion is " + maxSdkVersion);
        }
    }
}
