package unnamed;

import android.content.Context;

import com.forter.mobile.fortersdk.api.ForterClient;

public abstract class ForterConfigs {

    /**
     * Returns the configuration entry of the given feature from the current configuration.
     *
     * @param featureName the specified feature.
     * @return the ConfigEntry or null if there is no current configuration
     */
    public static ConfigEntry getConfigEntry(String featureName) {
        RemoteConfig remoteConfig = ForterClient.getInstance().getCurrentRTConfiguration();
        if (remoteConfig != null) {
            return remoteConfig.getEntry(featureName);
        } else {
            return null;
        }
    }


    /**
     * Checks the given feature against the current configuration at the current time.
     *
     * @param context     the context.
     * @param featureName the specified feature.
     * @return the result of the rate check, or false if the state or configuration is not valid
     */
    public static boolean isFeatureEnabled(Context context, String featureName) {
        RemoteConfig remoteConfig = ForterClient.getInstance().getCurrentRTConfiguration();
        // Both the client state and a current configuration are required; otherwise the result is
        // false. The wall-clock time at the call is what gets checked.
        if (ForterClient.getInstance().hasValidState() && (remoteConfig != null)) {
            return FeatureConfigUtils.isRateLimited(context, remoteConfig, featureName, System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Checks whether the given parameter of the given feature is allowed.
     *
     * @param featureName the specified feature.
     * @param paramName   the specified parameter.
     * @return true if the state and configuration are valid and the parameter is not an error
     */
    public static boolean isAllowed(String featureName, String paramName) {
        boolean isAllowed = false;
        RemoteConfig remoteConfig = ForterClient.getInstance().getCurrentRTConfiguration();
        // Each call reads the client's configuration afresh, so results can change between calls.
        if (ForterClient.getInstance().hasValidState() && (remoteConfig != null)) {
            String configParam = FeatureConfigUtils.getFeatureParameter(remoteConfig, featureName, paramName);
            isAllowed = !FeatureConfigUtils.isServerError(configParam);
        }
        return isAllowed;
    }

    /**
     * Checks whether the given parameter of the given feature is denied.
     *
     * @param featureName the specified feature.
     * @param paramName   the specified parameter.
     * @return the opposite of {@link #isAllowed(String, String)}
     */
    public static boolean isDenied(String featureName, String paramName) {
        return !isAllowed(featureName, paramName);
    }

    /**
     * Returns the parameters of the given feature if its entry is enabled and has parameters, else null.
     *
     * @param featureName the specified feature.
     */
    public static ConfigParam[] getGroups(String featureName) {
        ConfigParam[] configParams = null;
        ConfigEntry configEntry = getConfigEntry(featureName);
        if (configEntry != null && FeatureConfigUtils.isEnabled(configEntry.status)) {
            // An empty parameter array is reported as null, so callers need to test only for null.
            if (!NetworkUtil.isEmpty(configEntry.params)) {
                configParams = configEntry.params;
            }
        }
        return configParams;
    }

}
