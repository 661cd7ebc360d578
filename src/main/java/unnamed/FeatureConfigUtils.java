package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FeatureConfigUtils {
	private static final String GLOBAL_CONFIG_NAME = "globalConfiguration";
	private static final String KEYS_OVERRIDE_KEY = "keysOverride";
	private static final String NAME_KEY = "featureName";
	private static final String LIMITER_KEY = "limiter";
	private static final String LIMITER_MS_KEY = "ms";
	private static final String LIMITER_COUNT_KEY = "count";
	private static final String COUNT_KEY_FORMAT = "%s_count";
	private static final String LAST_MS_KEY_FORMAT = "%s_last_ms";
	private static final String MSG_PREFIX = "Failed parsing %s limiter:";

	/**
	 * Apply the "keysOverride" values of the remote global configuration on top of the given SDK configuration.
	 */
	public static ForterSDKConfiguration applyConfigurationOverrides(
			ForterSDKConfiguration defaultSDKConfig, JSONArray allSettings) {
		try {
			JSONObject sdkConfig = findFeatureByName(allSettings, GLOBAL_CONFIG_NAME);
			if (null == sdkConfig) {
				return defaultSDKConfig;
			}

			JSONObject sdkDynamoOverride = sdkConfig.getJSONObject(KEYS_OVERRIDE_KEY);
			if (null == sdkDynamoOverride || !sdkDynamoOverride.keys().hasNext()) {
				return defaultSDKConfig;
			}

			// Overrides are applied to a new configuration built from the default; the passed-in
			// object is not modified here.
			ForterSDKConfiguration overridingSDKConfig = new ForterSDKConfiguration(defaultSDKConfig);
			Iterator<String> it = sdkDynamoOverride.keys();

			while (it.hasNext()) {
				String confKey = it.next();
				String confValue = sdkDynamoOverride.getString(confKey);
				if (null != confKey && null != confValue) {
					// The override loop runs only when "keysOverride" has at least one key; a
					// missing "keysOverride" throws and lands in the catch, which returns the
					// default.
					DebugLog.logInfo();

					// A key that is not a ConfigKey constant throws here, which discards every
					// override in this call and returns the default configuration.
					overridingSDKConfig.setConfigurationValue(ConfigKey.valueOf(confKey), confValue);
				}
			}

			return overridingSDKConfig;

		} catch (Throwable e) {
			DebugLog.logError();
			ForterClientProxy.getInstance().sendError("RTConfigurationUtils::processSDKConfigurationArray got exception", e.getMessage());
		}

		return defaultSDKConfig;
	}

	/**
	 * Find and return a configuration Feature object for the given configuration name.
	 *
	 * @param allSettings is the remote settings array
	 * @param featureName is the name of the configuration (inside the array)
	 * @return the configuration object for the given feature, null if not found
	 */
	public static JSONObject findFeatureByName(JSONArray allSettings, String featureName) {
		try {
			for (int index = 0; index < allSettings.length(); index++) {
				JSONObject feature = allSettings.getJSONObject(index);
				// An entry without "featureName" throws and ends the whole search with null, even
				// if a later entry matches.
				if (feature.getString(NAME_KEY).equals(featureName)) {

					return feature;
				}
			}
		} catch (Throwable e) {
			DebugLog.logError();
		}

		return null;
	}

	/**
	 * Convert the key/value pairs of the given JSONObject into parameter objects.
	 *
	 * @param ruleConfig is the configuration JSONObject
	 * @return an array of ConfigParam objects
	 */
	public static ConfigParam[] toFeatureParams(JSONObject ruleConfig) {

		ConfigParam[] params = new ConfigParam[0];
		if (ruleConfig != null) {
			try {
				if (ruleConfig.keys().hasNext()) {

					ArrayList<ConfigParam> paramsList = new ArrayList<>();
					Iterator<String> it = ruleConfig.keys();
					while (it.hasNext()) {
						String confKey = it.next();
						String confValue = ruleConfig.getString(confKey);
						if (null != confKey && null != confValue) {

							paramsList.add(new ConfigParam(confKey, confValue));
						}
					}

					// The list is converted only after every key is read, so any exception leaves
					// the empty array. This method never returns null.
					params = paramsList.toArray(params);
				}
			} catch (Exception e) {
				DebugLog.logError();
			}
		}

		return params;
	}

	/**
	 * Find and return the parameter with the given name.
	 *
	 * @param params is a ConfigParams array
	 * @param name   is the name of the parameter
	 * @return the parameter with the given name, returns null if not found
	 */
	public static ConfigParam findFeatureParam(ConfigParam[] params, String name) {
		try {
			if (!NetworkUtil.isEmpty(params)) {
				for (ConfigParam param : params) {
					// A null element in the array throws, and the catch returns null.
					if (param.name.equals(name)) {

						return param;
					}
				}
			}
		} catch (Throwable e) {
			DebugLog.logError();
		}

		return null;
	}

	/**
	 * Find and return the value of a parameter of the given feature.
	 *
	 * @param remoteConfig is the remote configuration
	 * @param featureKey   is the name of the feature entry
	 * @param paramKey     is the name of the parameter
	 * @return the value of the parameter, returns null if not found
	 */
	public static String getFeatureParameter(RemoteConfig remoteConfig, String featureKey, String paramKey) {
		ConfigEntry entry = remoteConfig.getEntry(featureKey);
		// Parameters are returned unless the entry's status code parses to 500 or more.
		if (entry != null && !isServerError(entry.statusCode)) {

			ConfigParam param = findFeatureParam(entry.params, paramKey);
			if (param != null) {
				return param.value;
			}
		}
		return null;
	}

	/**
	 * Check if a feature's status is "enabled", in any case.
	 */
	public static boolean isEnabled(String status) {
		return "enabled".equalsIgnoreCase(status);
	}

	/**
	 * Check if an error from the RemoteConfig response is a server error (error codes start from 500).
	 *
	 * @param statusCode is the error status code
	 * @return true if this is a server error, false otherwise
	 */
	public static boolean isServerError(String statusCode) {
		try {
			// For example, "503" gives true, while "404", null or "abc" give false.
			if (Integer.parseInt(statusCode) >= 500) {
				return true;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	/**
	 * Rate limit according to the "limiter" parameter of the given feature, either every X calls or every X
	 * milliseconds.
	 *
	 * @return true if the call passes the limiter, false otherwise.
	 */
	public static boolean isRateLimited(Context context, RemoteConfig remoteConfig, String featureName, long nowMS) {
		try {
			String limiter = getFeatureParameter(remoteConfig, featureName, LIMITER_KEY);
			if (!TextUtils.isEmpty(limiter)) {
				JSONObject jsonLimiter = new JSONObject(limiter);
				// If both keys are present, "count" wins over "ms".
				if (jsonLimiter.has(LIMITER_COUNT_KEY)) {
					// limit according to count (every X calls)
					int count = jsonLimiter.getInt(LIMITER_COUNT_KEY);
					SharedPreferences prefs = PermissionChecker.getSharedPreferences(context);
					// Each feature keeps its own stored values, for example "login_count" and
					// "login_last_ms" for the feature "login".
					String key = String.format(Locale.ENGLISH, COUNT_KEY_FORMAT, featureName);
					int storedCount = prefs.getInt(key, 0);
					// The counter is incremented before the result is computed. With count 3,
					// calls 0, 3, 6 and so on pass, including the very first call. A count of 0
					// throws, and the catch returns false.
					prefs.edit().putInt(key, storedCount + 1).apply();
					return storedCount % count == 0;
				}
				else if (jsonLimiter.has(LIMITER_MS_KEY)) {
					// limit to every X milliseconds
					long intervalMS = jsonLimiter.getLong(LIMITER_MS_KEY);
					SharedPreferences prefs = PermissionChecker.getSharedPreferences(context);
					String key = String.format(Locale.ENGLISH, LAST_MS_KEY_FORMAT, featureName);
					long previousCallTimestamp = prefs.getLong(key, 0);
					// With no stored time the last call counts as 0, so the first call passes.
					// With ms 60000, last 1000 and now 61000, the call passes because 60000 >=
					// 60000.
					boolean wentForward = nowMS - previousCallTimestamp >= intervalMS;
					if (wentForward) {
						// this is the first call within the time window. Mark it as the latest time we made the call
						prefs.edit().putLong(key, nowMS).apply();
					}
					return wentForward;
				}
			}
		} catch (Throwable throwable) {
			// Any failure, including malformed limiter JSON, is reported and the call does not
			// pass.
			ForterClientProxy.getInstance().sendError(String.format(MSG_PREFIX, featureName), throwable.toString());
		}

		return false;
	}
}
