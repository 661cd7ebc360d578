/*
 * keysOverride entries must match these constant names exactly, as the override tests show.
 */
package unnamed;

/**
 * The keys of ConfigurationValues and of the remote "keysOverride" settings.
 */
public enum ConfigKey {
    LOG_LEVEL,
    DEV_LOGS_ENABLED
}
