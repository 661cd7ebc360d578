/*
 * Thin helpers over Android system services that turn installed packages, running services, device
 * admins and enabled accessibility services into lists, maps and name sets. Each helper queries
 * its service again on every call and keeps no state. The sets drop duplicates, so several
 * services from one package count only once.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class NetworkUtil {

    /**
     * Treats null and a zero-length array the same, so callers need no separate null check.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * flags goes straight to getInstalledPackages, so optional fields such as requested
     * permissions or services are filled only when the caller asks for them.
     */
    public static List<PackageInfo> getPackages(PackageManager packageManager, int flags) {
        return packageManager.getInstalledPackages(flags);
    }

    public static List<ApplicationInfo> getApplications(PackageManager packageManager) {
        // Flag 0 asks for the basic ApplicationInfo of each package only.
        return packageManager.getInstalledApplications(0);
    }

    public static Map<String, PackageInfo> mapPackagesByName(List<PackageInfo> packages) {
        Map<String, PackageInfo> result = new HashMap<>();
        // When two entries share a package name, the later one replaces the earlier one in the
        // map.
        for (PackageInfo packageInfo : packages) {
            result.put(packageInfo.packageName, packageInfo);
        }
        return result;
    }

    /**
     * @return the class names of the running services
     */
    public static HashSet<String> getRunningServices(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        HashSet<String> result = new HashSet<>();
        // Integer.MAX_VALUE asks for every running service rather than a capped number. Only the
        // service's class name is kept, not its package, so equal class names from different
        // packages merge.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            result.add(service.service.getClassName());
        }
        return result;
    }

    /**
     * @return the package names of the active device admins
     */
    public static HashSet<String> getAdmins(Context context) {
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        HashSet<String> result = new HashSet<>();
        // getActiveAdmins returns null rather than an empty list when no admin is active, hence
        // the check.
        List<ComponentName> admins = policyManager.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                result.add(admin.getPackageName());
            }
        }
        return result;
    }

    /**
     * @return the package names of the enabled accessibility services
     */
    public static HashSet<String> getAccessibilityServices(Context context) {
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        HashSet<String> result = new HashSet<>();
        for (AccessibilityServiceInfo service :
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            result.add(service.getResolveInfo().serviceInfo.packageName);
        }
        return result;
    }
}
