/*
 * Exercises FeatureConfigUtils. It applies keysOverride from the globalConfiguration feature to a
 * copy of a configuration and falls back to the untouched default when it cannot. It also covers
 * the lookups that lead from the settings array to a feature, to its parameters and to one
 * parameter's value, and the server-error test on status codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureConfigUtilsTest {
    /**
     * Two features: globalConfiguration overrides LOG_LEVEL with the string 4, and packages
     * carries a nested limiter object and a plain text parameter.
     */
    private static final String SETTINGS = "[{\"featureName\":\"globalConfiguration\","
            + "\"keysOverride\":{\"LOG_LEVEL\":\"4\"}},"
            + "{\"featureName\":\"packages\",\"status\":\"enabled\",\"statusCode\":\"200\","
            + "\"params\":{\"limiter\":{\"count\":2},\"admins\":\"[]\"}}]";

    @Test
    public void overridesAreAppliedToACopy() throws Exception {
        ForterSDKConfiguration defaults = new ForterSDKConfiguration();
        defaults.setConfigurationValue(ConfigKey.DEV_LOGS_ENABLED, "true");

        ForterSDKConfiguration result =
                FeatureConfigUtils.applyConfigurationOverrides(defaults, new JSONArray(SETTINGS));

        // LOG_LEVEL comes from the override while DEV_LOGS_ENABLED carries over from the defaults,
        // and the defaults themselves still read -1, so overrides land on a copy.
        assertEquals(4, result.configurationValues.getInt(ConfigKey.LOG_LEVEL));
        assertTrue(result.configurationValues.getBoolean(ConfigKey.DEV_LOGS_ENABLED));
        assertEquals(-1, defaults.configurationValues.getInt(ConfigKey.LOG_LEVEL));
    }

    @Test
    public void overridesFallBackToTheDefault() throws Exception {
        ForterSDKConfiguration defaults = new ForterSDKConfiguration();

        // With no globalConfiguration feature, the very same default object comes back.
        assertSame(defaults, FeatureConfigUtils.applyConfigurationOverrides(defaults,
                new JSONArray("[{\"featureName\":\"packages\"}]")));
        // One unknown key, NOT_A_KEY, makes the whole override set fall back to the default, even
        // though the LOG_LEVEL entry was valid.
        assertSame(defaults, FeatureConfigUtils.applyConfigurationOverrides(defaults,
                new JSONArray("[{\"featureName\":\"globalConfiguration\","
                        + "\"keysOverride\":{\"LOG_LEVEL\":\"4\",\"NOT_A_KEY\":\"1\"}}]")));
        assertEquals(-1, defaults.configurationValues.getInt(ConfigKey.LOG_LEVEL));
    }

    @Test
    public void settingsLookups() throws Exception {
        JSONArray settings = new JSONArray(SETTINGS);
        JSONObject feature = FeatureConfigUtils.findFeatureByName(settings, "packages");
        assertEquals("enabled", feature.getString("status"));
        assertNull(FeatureConfigUtils.findFeatureByName(settings, "missing"));

        ConfigParam[] params = FeatureConfigUtils.toFeatureParams(feature.getJSONObject("params"));
        // Both the nested limiter object and the admins string become parameters, giving two
        // entries.
        assertEquals(2, params.length);
        assertEquals("[]", FeatureConfigUtils.findFeatureParam(params, "admins").value);
        assertNull(FeatureConfigUtils.findFeatureParam(params, "missing"));

        RemoteConfig remoteConfig = new RemoteConfig(settings);
        // A nested object parameter comes back as JSON text, which parses again to count 2.
        assertEquals(2, new JSONObject(
                FeatureConfigUtils.getFeatureParameter(remoteConfig, "packages", "limiter")).getInt("count"));
        assertNull(FeatureConfigUtils.getFeatureParameter(remoteConfig, "missing", "limiter"));
        assertTrue(FeatureConfigUtils.isServerError("503"));
        assertFalse(FeatureConfigUtils.isServerError("200"));
    }

    @Test
    public void lookupEdgeCases() throws Exception {
        // A first object that lacks featureName makes the search return null, even though a
        // matching feature follows it.
        assertNull(FeatureConfigUtils.findFeatureByName(
                new JSONArray("[{\"status\":\"enabled\"},{\"featureName\":\"packages\"}]"), "packages"));
        assertEquals(0, FeatureConfigUtils.toFeatureParams(null).length);
        // A feature whose statusCode is 503 yields no parameter values, even when the parameter
        // exists.
        assertNull(FeatureConfigUtils.getFeatureParameter(new RemoteConfig(new JSONArray(
                "[{\"featureName\":\"packages\",\"statusCode\":\"503\",\"params\":{\"admins\":\"[]\"}}]")),
                "packages", "admins"));
        // Only server-error codes count: 404, null and non-numeric text are all false and throw
        // nothing.
        assertFalse(FeatureConfigUtils.isServerError("404"));
        assertFalse(FeatureConfigUtils.isServerError(null));
        assertFalse(FeatureConfigUtils.isServerError("abc"));
    }
}
