/*
 * Builds a config that keeps only a CacheStore. build derives missing pieces in order: first
 * storage from apiKey when the key has text, then a CacheStoreImpl over the location permissions
 * and that storage when no cache was given.
 */
package app.location;

import apikey.ApiKeyProvider;
import store.CacheStore;
import store.CacheStoreImpl;
import util.AvatarFactory;
import cache.Cache;

public class ProviderConfig {
    public final CacheStore cache;

    public ProviderConfig(Builder builder) {
        this.cache = builder.cache;
    }

    public static class Builder {
        public Cache storage;
        public CacheStore cache;
        public String apiKey = "";

        public ProviderConfig build() {
            // If storage is not set, create one from the api key
            if (storage == null && AvatarFactory.hasText(apiKey)) {
                storage = new ApiKeyProvider(apiKey);
            }

            // A cache set by the caller is kept as is. In that case storage and apiKey affect
            // nothing.
            if (cache == null) {
                cache = new CacheStoreImpl(LocationPermissions.PERMISSIONS, storage);
            }

            return new ProviderConfig(this);
        }
    }
}
