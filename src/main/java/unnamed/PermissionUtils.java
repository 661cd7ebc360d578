/*
 * Checks a permission against this process's own pid and uid, so the answer reflects this app's
 * grants and not a caller's.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public final class PermissionUtils {

    /**
     * @return PackageManager.PERMISSION_GRANTED when this app holds the permission, else PERMISSION_DENIED
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
