/*
 * Coarse and fine location permission names. ProviderConfig.Builder passes them to CacheStoreImpl
 * when it creates a default cache.
 */
package app.location;

import android.Manifest;

public final class LocationPermissions {
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
}
