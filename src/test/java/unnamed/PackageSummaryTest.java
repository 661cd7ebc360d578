/*
 * Sets up a device with four packages, a running service, an active admin, an enabled
 * accessibility service and a resolvable intent. It then compares PackageSummary's JSON text with
 * the expected value in full. A second test shows that an unnamed group is keyed by its index and
 * that a section whose parameter is not valid JSON is left out rather than failing the whole
 * summary.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.view.accessibility.AccessibilityManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageSummaryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String quoted(String json) {
        // Lets the expected JSON use single quotes inside Java strings by turning every single
        // quote into a double one, so test values cannot contain apostrophes.
        return json.replace('\'', '"');
    }

    /**
     * Installs a package with only the fields the summary reads; a given service is tied to the
     * package by name.
     */
    private void install(String name, int flags, int category, int versionCode, long installTime,
            String[] permissions, ServiceInfo service) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.firstInstallTime = installTime;
        info.requestedPermissions = permissions;
        if (service != null) {
            service.packageName = name;
            info.services = new ServiceInfo[] {service};
        }
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.category = category;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static ServiceInfo service(String name, String permission) {
        ServiceInfo service = new ServiceInfo();
        service.name = name;
        service.permission = permission;
        return service;
    }

    @Test
    public void summaryOfInstalledPackages() throws Exception {
        String job = Manifest.permission.BIND_JOB_SERVICE;
        String accessibility = Manifest.permission.BIND_ACCESSIBILITY_SERVICE;
        String[] camera = {Manifest.permission.CAMERA};
        // Replaces this app's own package, giving it CAMERA, a job service and the latest install
        // time, 3000.
        install(context.getPackageName(), 0, ApplicationInfo.CATEGORY_UNDEFINED, 0, 3000, camera,
                service("own.Job", job));
        install("com.android.chrome", ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.CATEGORY_PRODUCTIVITY, 2,
                1000, camera, service("org.chromium.Sync", job));
        install("com.example.bank", 0, ApplicationInfo.CATEGORY_PRODUCTIVITY, 5, 2000,
                new String[] {Manifest.permission.INTERNET, Manifest.permission.CAMERA},
                service("com.example.bank.Reader", accessibility));
        // A data app in a category that is not requested, with no permissions and no services.
        install("com.example.player", 0, ApplicationInfo.CATEGORY_AUDIO, 1, 500, null, null);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Only this class name is running, so the job permission reports isRunning true and the
        // accessibility one false.
        running.service = new ComponentName("com.android.chrome", "org.chromium.Sync");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName("com.example.bank", "com.example.bank.Admin"));
        ResolveInfo chrome = new ResolveInfo();
        chrome.serviceInfo = service("org.chromium.Reader", accessibility);
        chrome.serviceInfo.packageName = "com.android.chrome";
        AccessibilityServiceInfo reader = new AccessibilityServiceInfo();
        reader.setResolveInfo(chrome);
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(reader));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        // The browser activity answers the VIEW intent for the same URI, so intent 1 gets one
        // match.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")), browser);

        // The groups section mixes plain package names and objects with an id, and its second
        // group has no name and only a missing package.
        ForterConfigsTest.start(quoted("[{'featureName':'packages','status':'enabled','params':{"
                + "'groups':[{'name':'browsers','installTime':true,'packages':['com.android.chrome',"
                + "{'name':'com.example.bank','id':7}]},{'packages':['com.example.missing']}],"
                + "'perms':{'names':['" + Manifest.permission.CAMERA + "'],'installTime':true},"
                + "'servicePerms':{'names':['" + job + "','" + accessibility + "']},"
                + "'intents':[{'id':1,'type':'activity','action':'" + Intent.ACTION_VIEW
                + "','data':'https://example.com'},{'id':2,'type':'provider','action':'" + Intent.ACTION_VIEW
                + "'}],"
                + "'categories':[" + ApplicationInfo.CATEGORY_PRODUCTIVITY + "," + ApplicationInfo.CATEGORY_GAME
                + "],"
                + "'admins':[{'name':'com.example.bank','id':3},{'name':'com.android.chrome'}],"
                + "'accessibilityServices':[{'name':'com.android.chrome','id':9}]}}]"));

        // Comparing toString pins both the values and the order in which sections are written.
        // Only productivity appears under categories, because the requested game category has no
        // apps. Only the entry with an id is listed under the browsers data, and latestInstallTime
        // is the larger of 1000 and 2000. CAMERA counts 2 and the job permission 1, although this
        // app also declares them, so this app's own entries are expected to be left out. Intent 2,
        // the provider query, is absent. versionHash is pinned to a fixed number.
        assertEquals(quoted("{'total':4,'system':1,"
                + "'categories':{'" + ApplicationInfo.CATEGORY_PRODUCTIVITY + "':{'system':1,'data':1}},"
                + "'groups':{'browsers':{'count':2,'data':[{'id':7,'installTime':2000}],'latestInstallTime':2000},"
                + "'1':{'count':0}},"
                + "'perms':{'" + Manifest.permission.CAMERA + "':{'count':2,'latestInstallTime':2000}},"
                + "'servicePerms':{'" + job + "':{'count':1,'isRunning':true},"
                + "'" + accessibility + "':{'count':1,'isRunning':false}},"
                + "'intents':{'1':{'count':1}},"
                + "'admins':{'count':1,'data':[{'id':3}]},"
                + "'accessibilityServices':{'count':1,'data':[{'id':9}]},"
                + "'versionHash':6466725}"),
                PackageSummary.buildPackageSummary(context, ForterConfigs.getGroups("packages")).toString());
    }

    @Test
    public void missingAndMalformedSectionsAreLeftOut() {
        // The group has no name and holds only this app, and perms is cut-off JSON.
        ConfigParam[] params = {
            new ConfigParam("groups", quoted("[{'packages':['" + context.getPackageName() + "']}]")),
            new ConfigParam("perms", "{")
        };

        // Only this app is installed, so total is 1. The unnamed group is keyed 0, and the
        // malformed perms section is left out entirely.
        assertEquals(quoted("{'total':1,'system':0,'groups':{'0':{'count':1}},'versionHash':217}"),
                PackageSummary.buildPackageSummary(context, params).toString());
    }
}
