/*
 * Checks ConfigurationValues' typed put and get methods, the defaults read for absent keys, and
 * that a copy made with the copy constructor can change without touching its source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigurationValuesTest {

    @Test
    public void typedValuesAndACopyThatOwnsItsMap() {
        ConfigurationValues values = new ConfigurationValues();
        values.putInt(ConfigKey.LOG_LEVEL, 4);
        assertEquals(4, values.getInt(ConfigKey.LOG_LEVEL));
        // 5000000000 is above the int maximum of 2147483647, so this checks that a long is stored
        // and read back without truncation.
        values.putLong(ConfigKey.LOG_LEVEL, 5000000000L);
        assertEquals(5000000000L, values.getLong(ConfigKey.LOG_LEVEL));
        values.putString(ConfigKey.LOG_LEVEL, "info");
        assertEquals("info", values.getString(ConfigKey.LOG_LEVEL));
        values.putBoolean(ConfigKey.DEV_LOGS_ENABLED, true);
        assertTrue(values.getBoolean(ConfigKey.DEV_LOGS_ENABLED));

        // The copy must own its map: setting false on the copy leaves the original true.
        ConfigurationValues copy = new ConfigurationValues(values);
        copy.putBoolean(ConfigKey.DEV_LOGS_ENABLED, false);
        assertFalse(copy.getBoolean(ConfigKey.DEV_LOGS_ENABLED));
        assertTrue(values.getBoolean(ConfigKey.DEV_LOGS_ENABLED));
    }

    @Test
    public void absentKeysAndNonBooleanStrings() {
        ConfigurationValues values = new ConfigurationValues();
        // An absent key reads as -1 for numbers, null for strings and false for booleans, so a
        // missing number cannot be told from a stored -1.
        assertEquals(-1, values.getInt(ConfigKey.LOG_LEVEL));
        assertEquals(-1L, values.getLong(ConfigKey.LOG_LEVEL));
        assertNull(values.getString(ConfigKey.LOG_LEVEL));
        assertFalse(values.getBoolean(ConfigKey.DEV_LOGS_ENABLED));

        // Boolean reading ignores case, so TRUE reads as true, while any other text, such as yes,
        // reads as false rather than failing.
        values.putString(ConfigKey.DEV_LOGS_ENABLED, "TRUE");
        assertTrue(values.getBoolean(ConfigKey.DEV_LOGS_ENABLED));
        values.putString(ConfigKey.DEV_LOGS_ENABLED, "yes");
        assertFalse(values.getBoolean(ConfigKey.DEV_LOGS_ENABLED));
    }
}
