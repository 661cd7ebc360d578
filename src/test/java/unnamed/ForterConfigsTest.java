/*
 * Tests ForterConfigs against the shared client. It covers starting the client from a settings
 * array, limiting features by count or time window, allowing and denying parameters by value,
 * looking up entries and groups, and logging malformed limiters. The client singleton outlives a
 * test, so it is reset before each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ForterConfigsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the client as the README's caller does. */
    static void start(String settingsJson) throws Exception {
        JSONArray settings = new JSONArray(settingsJson);
        ForterClient client = ForterClient.getInstance();
        client.init(FeatureConfigUtils.applyConfigurationOverrides(new ForterSDKConfiguration(), settings));
        client.setCurrentRTConfiguration(new RemoteConfig(settings));
    }

    /**
     * Builds one enabled feature object; params must already be JSON text.
     */
    static String feature(String name, String params) {
        return "{\"featureName\":\"" + name + "\",\"status\":\"enabled\",\"params\":" + params + "}";
    }

    @Before
    public void stopClient() {
        // A null configuration and null remote settings put the client back in the unstarted
        // state, so each test starts it itself.
        ForterClient.getInstance().init(null);
        ForterClient.getInstance().setCurrentRTConfiguration(null);
    }

    @Test
    public void countLimiterPassesEveryCountCalls() throws Exception {
        String limiter = "{\"limiter\":{\"count\":3,\"ms\":3600000}}";
        start("[" + feature("packages", limiter) + "," + feature("login", limiter) + "]");

        // With count 3, calls 1, 4 and 7 pass and the others are refused, even though a one-hour
        // ms window is also set.
        boolean[] expected = {true, false, false, true, false, false, true};
        for (boolean pass : expected) {
            assertEquals(pass, ForterConfigs.isFeatureEnabled(context, "packages"));
        }
        // The limiter is kept per feature name, so login's first call passes whatever packages has
        // done.
        assertTrue(ForterConfigs.isFeatureEnabled(context, "login"));
        // The stored counter holds every call made, 7, and not just the ones that passed.
        assertEquals(7, PermissionChecker.getSharedPreferences(context).getInt("packages_count", 0));
    }

    @Test
    public void msLimiterPassesOnceTheWindowHasGone() throws Exception {
        start("[" + feature("packages", "{\"limiter\":{\"ms\":60000}}") + "]");
        RemoteConfig remoteConfig = ForterClient.getInstance().getCurrentRTConfiguration();

        // With a 60000 ms window, a call at 100000 passes and records that time. At 159999 only
        // 59999 ms have passed, so it is refused, while 160000 is exactly 60000 later and passes,
        // so the window's end is inclusive.
        assertTrue(FeatureConfigUtils.isRateLimited(context, remoteConfig, "packages", 100000));
        assertFalse(FeatureConfigUtils.isRateLimited(context, remoteConfig, "packages", 159999));
        assertTrue(FeatureConfigUtils.isRateLimited(context, remoteConfig, "packages", 160000));
        // Through isFeatureEnabled the real clock is far past 160000, so the first call passes and
        // the next one, made at once, is refused.
        assertTrue(ForterConfigs.isFeatureEnabled(context, "packages"));
        assertFalse(ForterConfigs.isFeatureEnabled(context, "packages"));
    }

    @Test
    public void featuresNeedAStartedClientAndAConfiguration() throws Exception {
        String settings = "[" + feature("packages", "{\"limiter\":{\"count\":1}}") + "]";
        ForterClient client = ForterClient.getInstance();
        client.setCurrentRTConfiguration(new RemoteConfig(new JSONArray(settings)));
        // Remote settings alone are not enough: without init the feature is off and parameters are
        // not allowed.
        assertFalse(ForterConfigs.isFeatureEnabled(context, "packages"));
        assertFalse(ForterConfigs.isAllowed("packages", "limiter"));

        client.init(new ForterSDKConfiguration());
        client.setCurrentRTConfiguration(null);
        // A started client without remote settings also reports the feature as off and has no
        // entry.
        assertFalse(ForterConfigs.isFeatureEnabled(context, "packages"));
        assertNull(ForterConfigs.getConfigEntry("packages"));

        start(settings);
        assertTrue(ForterConfigs.isFeatureEnabled(context, "packages"));
    }

    @Test
    public void parametersAreAllowedUnlessTheyAreServerErrors() throws Exception {
        // upload carries 503, a server error, and download carries 200.
        start("[" + feature("packages", "{\"upload\":\"503\",\"download\":\"200\"}") + "]");

        assertFalse(ForterConfigs.isAllowed("packages", "upload"));
        assertTrue(ForterConfigs.isDenied("packages", "upload"));
        assertTrue(ForterConfigs.isAllowed("packages", "download"));
        assertFalse(ForterConfigs.isDenied("packages", "download"));
        // A missing parameter counts as allowed, so a denial needs an explicit server-error value.
        assertTrue(ForterConfigs.isAllowed("packages", "missing"));
    }

    @Test
    public void groupsOfEnabledFeaturesWithParameters() throws Exception {
        // off is disabled, and empty has the status ENABLED in capitals and no params.
        start("[" + feature("packages", "{\"groups\":\"[]\"}") + ","
                + "{\"featureName\":\"off\",\"status\":\"disabled\",\"params\":{\"groups\":\"[]\"}},"
                + "{\"featureName\":\"empty\",\"status\":\"ENABLED\",\"statusCode\":\"200\"}]");

        ConfigEntry entry = ForterConfigs.getConfigEntry("empty");
        // Status text is kept exactly as given, without changing its case.
        assertEquals("ENABLED", entry.status);
        assertEquals("200", entry.statusCode);
        assertNull(ForterConfigs.getConfigEntry("missing"));

        ConfigParam[] groups = ForterConfigs.getGroups("packages");
        // packages has one parameter, and it comes back as the single element.
        assertEquals(1, groups.length);
        assertEquals("groups", groups[0].name);
        // getGroups gives null for the disabled feature and for empty, which has no params.
        assertNull(ForterConfigs.getGroups("off"));
        assertNull(ForterConfigs.getGroups("empty"));
    }

    @Test
    public void malformedLimitersAreReported() throws Exception {
        start("[" + feature("packages", "{\"limiter\":\"not json\"}") + ","
                + feature("login", "{\"limiter\":{\"count\":0}}") + "]");

        // A limiter that is not a JSON object and a count of 0 both leave the feature off without
        // throwing to the caller.
        assertFalse(ForterConfigs.isFeatureEnabled(context, "packages"));
        assertFalse(ForterConfigs.isFeatureEnabled(context, "login"));

        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("Ftr-ClientProxy");
        // Exactly two errors, one for each malformed feature, logged at error level through
        // ForterClientProxy.
        assertEquals(2, errors.size());
        assertEquals(Log.ERROR, errors.get(0).type);
        assertTrue(errors.get(0).msg.startsWith("Failed parsing packages limiter:"));
        // The zero count is reported with ArithmeticException named in the message rather than
        // thrown.
        assertTrue(errors.get(1).msg.contains("ArithmeticException"));
    }
}
