/*
 * Stores configuration settings as strings in one map keyed by ConfigKey. Ints, longs and booleans
 * are turned into text on put and parsed back on get.
 */
package unnamed;

import java.util.HashMap;

public final class ConfigurationValues {
    private static String
    booleanToString(boolean value) {
        if (value) return "true";
        else       return "false";
    }
    private static boolean
    isBooleanString(String value) {

        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
    }

    public HashMap<ConfigKey, String> values;

    public ConfigurationValues() {

        values = new HashMap<>();
    }

    /**
     * Copies the map, so later puts on either instance do not show up in the other.
     */
    public ConfigurationValues(ConfigurationValues other) {

        values = new HashMap<>(other.values);
    }

    public final String
    getString(ConfigKey key) {

        return values.get(key);
    }
    public final void
    putInt(ConfigKey key, int value) {

        values.put(key, String.valueOf(value));
    }

    public final void
    putLong(ConfigKey key, long value) {

        values.put(key, String.valueOf(value));
    }

    public final void
    putString(ConfigKey key, String value) {

        values.put(key, value);
    }

    public final void
    putBoolean(ConfigKey key, boolean value) {

        values.put(key, booleanToString(value));
    }
    public final int
    getInt(ConfigKey key) {
        String value = values.get(key);
        // A missing key yields -1, so a stored -1 looks the same as an absent key; non-numeric
        // text throws NumberFormatException.
        if ( value != null) return Integer.valueOf(value);
        else                return -1;
    }

    public final long
    getLong(ConfigKey key) {
        String value = values.get(key);
        if ( value != null) return Long.valueOf(value);
        else                return -1;
    }
    public final boolean
    getBoolean(ConfigKey key) {
        String value = values.get(key);
        // A missing value, or any text other than "true" or "false" in any letter case, gives
        // false; for example "TRUE" gives true but "yes" gives false.
        if ( value != null && isBooleanString(value)) return Boolean.parseBoolean(value);
        else                                return false;
    }
}
