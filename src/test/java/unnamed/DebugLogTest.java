/*
 * Checks that DebugLog writes at info level only while developer logs are enabled, under a tag
 * built by prefixing Ftr- and then shortened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @After
    public void disableDevLogs() {
        // The enabled flag is static and outlives a test, so it is turned off here to keep later
        // tests from seeing extra log lines.
        DebugLog.setDevLogsEnabled(false);
    }

    @Test
    public void logsOnlyWhileDevLogsAreEnabled() {
        DebugLog.logIfEnabled("PackageSummary", "hidden");
        assertTrue(ShadowLog.getLogsForTag("Ftr-PackageSummary").isEmpty());

        DebugLog.setDevLogsEnabled(true);
        DebugLog.logIfEnabled("PackageSummary", "shown");
        DebugLog.logIfEnabled("ABCDEFGHIJKLMNOPQRSTUVWXYZ", "cut");

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Ftr-PackageSummary").get(0);
        assertEquals(Log.INFO, item.type);
        assertEquals("shown", item.msg);
        // Ftr- plus the 26-letter name is cut to 23 characters, which keeps the 4-character prefix
        // and the first 19 letters.
        assertEquals("cut", ShadowLog.getLogsForTag("Ftr-ABCDEFGHIJKLMNOPQRS").get(0).msg);
    }
}
