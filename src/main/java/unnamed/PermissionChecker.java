/*
 * Opens the library's own SharedPreferences file. MODE_PRIVATE keeps it to this app's uid.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionChecker {
    /**
     * Renaming this file name would leave the stored limiter values behind in the old file.
     */
    private static final String PREFS_NAME = "com.dorletec.mobile.prefs";

    /**
     * The library's own private preferences file, where the rate limiter keeps its values.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
