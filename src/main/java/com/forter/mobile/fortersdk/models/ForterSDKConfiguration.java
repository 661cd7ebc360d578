/*
 * Wraps one ConfigurationValues. The copy constructor builds a new ConfigurationValues from the
 * other's, and the tests show that copy owns its own map, so overrides applied to a copy leave the
 * source unchanged.
 */
package com.forter.mobile.fortersdk.models;

import unnamed.ConfigKey;
import unnamed.ConfigurationValues;

/**
 * The SDK's configuration, kept as typed values by key.
 */
public final class ForterSDKConfiguration {
    public ConfigurationValues configurationValues;

    public ForterSDKConfiguration() {
        configurationValues = new ConfigurationValues();
    }

    public ForterSDKConfiguration(ForterSDKConfiguration other) {
        configurationValues = new ConfigurationValues(other.configurationValues);
    }

    /**
     * Values go in as strings; the tests read "true" back as a boolean and an override of "4" back
     * as an int.
     */
    public void setConfigurationValue(ConfigKey key, String value) {
        configurationValues.putString(key, value);
    }
}
