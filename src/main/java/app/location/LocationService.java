/*
 * Builder.build requires a LocationConfig. When no ProviderConfig was set, it fills in a default
 * one backed by a MemoryCache. The constructor copies both fields from the builder.
 */
package app.location;

import store.MemoryCache;

/**
 * Holds the provider configuration and the location configuration.
 */
public class LocationService {
    public final ProviderConfig provider;
    public final LocationConfig config;

    public LocationService(Builder builder) {
        this.provider = builder.provider;
        this.config = builder.config;
    }

    public static class Builder {
        public ProviderConfig provider;
        public LocationConfig config;

        public LocationService build() {
            // Only config is checked here; a null provider is filled in below.
            if (config == null) {
                throw new IllegalStateException("You need to specify one of the provider configurations. " +
                        "Please see GooglePlayServicesConfiguration and " +
                        "DefaultProviderConfiguration");
            }

            // In any case if provider config is not set, proceed with default
            if (provider == null) {
                ProviderConfig.Builder providerBuilder = new ProviderConfig.Builder();
                // Because cache is already set, ProviderConfig.Builder.build skips creating a
                // CacheStoreImpl.
                providerBuilder.cache = new MemoryCache();
                provider = providerBuilder.build();
            }

            // The constructor reads the builder's fields, so provider must be filled in before
            // this call.
            return new LocationService(this);
        }
    }
}
