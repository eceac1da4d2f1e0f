/*
 * Wraps a use-case configuration in a ConfigBase subclass, keeping only the second constructor
 * argument.
 */
package app.callback;

/**
 * Holds a single configuration.
 */
public class ConfigHolder extends app.camera.ConfigBase {
    public final app.camera.Config config;

    public ConfigHolder(ConfigSource config, app.camera.Config useCaseConfig) {
        this.config = useCaseConfig;
    }
}
