/*
 * Wraps the remote settings array and turns one feature object into a ConfigEntry on demand. It
 * searches the array again on every call instead of indexing it.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The remote settings: an array of feature objects, each with "featureName", "status",
 * "statusCode" and "params".
 */
public final class RemoteConfig {
    private final JSONArray allSettings;

    public RemoteConfig(JSONArray allSettings) {
        this.allSettings = allSettings;
    }

    /**
     * @return the entry of the given feature, or null when the settings have none
     */
    public ConfigEntry getEntry(String featureName) {
        JSONObject feature = FeatureConfigUtils.findFeatureByName(allSettings, featureName);
        if (feature == null) {
            return null;
        }
        // optJSONObject gives null when params is missing or is not an object, and the tests show
        // toFeatureParams turns null into an empty array, so params is never null here.
        return new ConfigEntry(feature.optString("status"), feature.optString("statusCode"),
                FeatureConfigUtils.toFeatureParams(feature.optJSONObject("params")));
    }
}
