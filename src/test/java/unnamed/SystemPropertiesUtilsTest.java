/*
 * Checks reading system properties as text and as an int, with the given default returned when a
 * property is absent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesUtilsTest {

    @Test
    public void readsSystemProperties() {
        ShadowSystemProperties.override("debug.dorletec.count", "42");

        assertEquals("42", SystemPropertiesUtils.getSystemProperty("debug.dorletec.count"));
        // The int reader returns a boxed value, hence the cast; 42 parses from the stored text,
        // while the missing key gives back the default 7.
        assertEquals(42, (int) SystemPropertiesUtils.getSystemPropertyInt("debug.dorletec.count", 7));
        assertEquals(7, (int) SystemPropertiesUtils.getSystemPropertyInt("debug.dorletec.missing", 7));
        assertEquals("42", SystemPropertiesUtils.getSystemPropertyOrDefault("debug.dorletec.count", "none"));
        assertEquals("none", SystemPropertiesUtils.getSystemPropertyOrDefault("debug.dorletec.missing", "none"));
    }
}
