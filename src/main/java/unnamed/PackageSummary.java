/*
 * Builds a JSON summary of the device's installed apps, shaped by a list of remote configuration
 * parameters. buildPackageSummary looks up each optional parameter by name and loads the package
 * and application lists once. It passes them to private helpers that each add one key to the
 * shared result object: category and system counts, named package groups, permission and
 * service-permission counts, intent resolution counts, and admin and accessibility package counts.
 * A missing parameter skips its section. Each section parses its own JSON value and logs on
 * failure, so a malformed value drops only its own key.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper to collect installed package summary information
 */
public final class PackageSummary {

    /**
     * Folds every package's versionCode into a 31-based polynomial hash starting at 7, so the
     * result depends on list order and wraps on overflow. For versionCodes [1, 2]: 7*31+1 = 218,
     * then 218*31+2 = 6760. An empty list gives 7.
     */
    private static long computeVersionHash(List<PackageInfo> pkgs) {
        long hash = 7L;
        for (int i = 0; i < pkgs.size(); i++) {
            hash = hash * 31L + pkgs.get(i).versionCode;
        }
        return hash;
    }

    /**
     * Each section tied to a parameter name runs only when that parameter is present in the array.
     * "total", "system" and "versionHash" are written whenever the package lists load.
     */
    public static JSONObject buildPackageSummary(final Context context, final ConfigParam[] rtConfigurationTemp) {
        JSONObject packageSummary = new JSONObject();
        try {
            ConfigParam groups = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp, "groups");
            ConfigParam perms = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp, "perms");
            ConfigParam servicePerms = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp,
                    "servicePerms");
            ConfigParam intents = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp, "intents");
            ConfigParam categories = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp, "categories");
            ConfigParam admins = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp, "admins");
            ConfigParam accessibility = FeatureConfigUtils.findFeatureParam(rtConfigurationTemp,
                    "accessibilityServices");

            // The flags match the sections that run: permission data is requested only when perms
            // is present, and service data only when servicePerms is present. These are exactly
            // the cases where the collectors below read those fields.
            int packageInfoFlags = 0;
            if (perms != null) {
                packageInfoFlags |= PackageManager.GET_PERMISSIONS;
            }
            if (servicePerms != null) {
                packageInfoFlags |= PackageManager.GET_SERVICES;
            }

            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> installedPackages = NetworkUtil.getPackages(packageManager, packageInfoFlags);
            List<ApplicationInfo> installedApplications = NetworkUtil.getApplications(packageManager);

            packageSummary.put("total", installedPackages.size());
            // Runs even when categories is null, so the system-app count is written in every case
            // that reaches this point.
            fillCategories(categories, installedApplications, packageSummary);

            // Collect each group of package names
            if (groups != null) {
                // Indexing by name lets each group entry be looked up directly instead of scanning
                // the list.
                Map<String, PackageInfo> indexByPackageName = NetworkUtil.mapPackagesByName(installedPackages);
                fillGroups(groups, indexByPackageName, packageSummary);
            }

            // Collect each permission (app-level)
            if (perms != null) {
                // The running app's package is passed so collectPerms can leave it out of the
                // counts.
                final String currentPackage = context.getPackageName();
                String permsCfgVal = perms.value;

                if (!TextUtils.isEmpty(permsCfgVal)) {
                    try {
                        // The value is an object like {"names": [...], "installTime": true}.
                        // optBoolean yields false when installTime is absent, and a value without
                        // names adds no "perms" key.
                        JSONObject permsCfg = new JSONObject(permsCfgVal);
                        if (permsCfg.has("names")) {
                            JSONArray names = permsCfg.getJSONArray("names");
                            boolean useInstallTime = permsCfg.optBoolean("installTime");
                            packageSummary.put("perms",
                                    collectPerms(installedPackages, currentPackage, names, useInstallTime));
                        }
                    } catch (JSONException e) {
                        DebugLog.logError();
                    }
                }
            }

            // Collect each permission (service-level), mark running ones
            if (servicePerms != null) {
                // The running-service set is fetched once and shared by every permission name
                // checked below.
                HashSet<String> running = NetworkUtil.getRunningServices(context);
                final String currentPackage = context.getPackageName();
                String servicePermsCfgVal = servicePerms.value;

                if (!TextUtils.isEmpty(servicePermsCfgVal)) {
                    try {
                        JSONObject servicePermsCfg = new JSONObject(servicePermsCfgVal);
                        if (servicePermsCfg.has("names")) {
                            JSONArray names = servicePermsCfg.getJSONArray("names");
                            boolean useInstallTime = servicePermsCfg.optBoolean("installTime");
                            packageSummary.put("servicePerms",
                                    collectServicePerms(installedPackages, currentPackage, names, running,
                                            useInstallTime));
                        }
                    } catch (JSONException e) {
                        DebugLog.logError();
                    }
                }
            }

            if (intents != null) {
                fillIntents(intents, packageManager, packageSummary);
            }

            if (admins != null) {
                // Admin and accessibility package sets come from the device and are matched
                // against the name fields of the configured entries, which share the same
                // array-of-{id, name} format.
                fillPackageCounts(admins, NetworkUtil.getAdmins(context), "admins", packageSummary);
            }

            if (accessibility != null) {
                fillPackageCounts(accessibility, NetworkUtil.getAccessibilityServices(context), "accessibilityServices",
                        packageSummary);
            }

            // Written last, so an exception escaping any earlier step leaves it out of the result.
            packageSummary.put("versionHash", computeVersionHash(installedPackages));
        } catch (Throwable e) {
            // Catching Throwable means callers always get an object back, possibly holding only
            // the keys written before the failure.
            DebugLog.logError();
        }
        return packageSummary;
    }

    /**
     * Resolves a probe Intent, built from the optional action and data, against the component kind
     * named by type. It returns {"count": n} and, when fetchTimeStamp is set, the newest
     * firstInstallTime among the resolving packages. An unknown type returns an empty object;
     * fillIntents filters types before calling, so it never takes that path.
     */
    private static JSONObject queryIntentCount(PackageManager pm, String type, String action, String data, int flags,
            boolean fetchTimeStamp) {
        JSONObject res = new JSONObject();
        Intent probe = new Intent();
        if (!TextUtils.isEmpty(action))
            probe.setAction(action);
        if (!TextUtils.isEmpty(data))
            probe.setData(Uri.parse(data));

        List<ResolveInfo> resolves;
        switch (type) {
            case "activity":
                resolves = pm.queryIntentActivities(probe, flags);
                break;
            case "service":
                resolves = pm.queryIntentServices(probe, flags);
                break;
            case "receiver":
                resolves = pm.queryBroadcastReceivers(probe, flags);
                break;
            default:
                return res;
        }

        // Counts resolved components, not distinct packages, so one app with two matching
        // activities adds 2.
        final int count = resolves.size();
        long lastInstallTime = 0L;

        if (fetchTimeStamp) {
            // Each result's package comes from whichever of activityInfo, serviceInfo or
            // providerInfo is set. Results with none of these are skipped, and a package no longer
            // found is ignored. lastInstallTime stays 0 when nothing resolves.
            for (ResolveInfo resolve : resolves) {
                String packageName = null;
                if (resolve.activityInfo != null) {
                    packageName = resolve.activityInfo.packageName;
                } else if (resolve.serviceInfo != null) {
                    packageName = resolve.serviceInfo.packageName;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && resolve.providerInfo != null) {
                    packageName = resolve.providerInfo.packageName;
                }
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    if (packageInfo != null && packageInfo.firstInstallTime > lastInstallTime) {
                        lastInstallTime = packageInfo.firstInstallTime;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    /* Nothing */
                }
            }
        }

        try {
            res.put("count", count);
            if (fetchTimeStamp) {
                res.put("latestInstallTime", lastInstallTime);
            }
        } catch (JSONException e) {
            /* Nothing */
        }
        return res;
    }

    /**
     * Counts config entries of the form {"id": n, "name": pkg} whose name is in the set, and lists
     * the ids of the matches under "data". Non-object or nameless entries are skipped, a match
     * without id counts but adds no data row, and duplicates count each time. Example:
     * [{"id":3,"name":"a"},{"name":"b"}] with a and b present gives {"count":2,"data":[{"id":3}]}.
     */
    private static JSONObject countPackagesInSet(HashSet<String> installedPkgs, JSONArray namesJson) {
        JSONArray data = new JSONArray();
        int count = 0;
        for (int i = 0; i < namesJson.length(); i++) {
            JSONObject pkg = namesJson.optJSONObject(i);
            if (pkg == null)
                continue;

            int id = pkg.optInt("id", -1);
            String pkgName = pkg.optString("name");
            if (!TextUtils.isEmpty(pkgName) && installedPkgs.contains(pkgName)) {
                count++;
                try {
                    if (id != -1) {
                        JSONObject pkgId = new JSONObject();
                        pkgId.put("id", id);
                        data.put(pkgId);
                    }
                } catch (JSONException e) {
                    /* Nothing */
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("count", count);
            if (data.length() > 0) {
                result.put("data", data);
            }
        } catch (JSONException e) {
            /* Nothing */
        }
        return result;
    }

    /**
     * For each permission name, counts the packages other than selfPackage that declare at least
     * one service guarded by it. Only the first matching service of each package is examined, both
     * for the count and for the running check. isRunning becomes true once any such service's name
     * is in running, false if some were checked and none matched. It stays null, and the key is
     * omitted, when running is null or nothing matched. Empty names are skipped, and a repeated
     * name rewrites the same key.
     */
    private static JSONObject collectServicePerms(List<PackageInfo> infos, String selfPackage, JSONArray names,
            HashSet<String> running, boolean timestamp) {
        JSONObject result = new JSONObject();
        for (int i = 0; i < names.length(); i++) {
            long lastInstallTime = 0L;
            Boolean isRunning = null;
            String permName = names.optString(i);
            if (TextUtils.isEmpty(permName))
                continue;
            int count = 0;
            for (PackageInfo pkg : infos) {
                if (pkg.packageName == null || pkg.packageName.equals(selfPackage) || pkg.services == null
                        || pkg.services.length <= 0) {
                    continue;
                }
                for (ServiceInfo service : pkg.services) {
                    if (permName.equals(service.permission)) {
                        count++;
                        if (timestamp && pkg.firstInstallTime > lastInstallTime) {
                            lastInstallTime = pkg.firstInstallTime;
                        }
                        if (running != null && service.name != null) {
                            if (running.contains(service.name)) {
                                isRunning = true;
                                break;
                            } else if (isRunning == null) {
                                isRunning = false;
                            }
                        }
                        break;
                    }
                }
            }
            try {
                JSONObject perm = new JSONObject();
                perm.put("count", count);
                if (isRunning != null) {
                    perm.put("isRunning", isRunning);
                }
                if (timestamp) {
                    perm.put("latestInstallTime", lastInstallTime);
                }
                result.put(permName, perm);
            } catch (JSONException e) {
                /* Nothing */
            }
        }
        return result;
    }

    /**
     * Counts, per permission name, the packages other than selfPackage whose requestedPermissions
     * include it, plus the newest firstInstallTime among them when timestamp is set. Example:
     * names ["P"] with two other apps requesting P gives {"P":{"count":2}}. With timestamp set,
     * the entry also holds latestInstallTime, which is 0 when the count is 0.
     */
    private static JSONObject collectPerms(List<PackageInfo> infos, String selfPackage, JSONArray names,
            boolean timestamp) {
        JSONObject result = new JSONObject();
        for (int i = 0; i < names.length(); i++) {
            long lastInstallTime = 0;
            String permName = names.optString(i);
            if (TextUtils.isEmpty(permName))
                continue;

            int count = 0;
            for (PackageInfo pkg : infos) {
                if (pkg.packageName == null || pkg.packageName.equals(selfPackage)
                        || pkg.requestedPermissions == null || pkg.requestedPermissions.length <= 0) {
                    continue;
                }
                for (String perm : pkg.requestedPermissions) {
                    if (permName.equals(perm)) {
                        count++;
                        if (timestamp && pkg.firstInstallTime > lastInstallTime) {
                            lastInstallTime = pkg.firstInstallTime;
                        }
                        // Stopping at the first match means a package that lists the same
                        // permission twice is counted once.
                        break;
                    }
                }
            }
            try {
                JSONObject perm = new JSONObject();
                perm.put("count", count);
                if (timestamp) {
                    perm.put("latestInstallTime", lastInstallTime);
                }
                result.put(permName, perm);
            } catch (JSONException e) {
                /* Nothing */
            }
        }
        return result;
    }

    /**
     * The value is a JSON array of objects with id, type, action and/or data, flags and
     * installTime. Entries missing id, missing both action and data, or with a type other than
     * activity, service or receiver are skipped. Results are keyed by the id as a string, so a
     * repeated id keeps the later entry.
     */
    private static void fillIntents(ConfigParam intents, PackageManager packageManager, JSONObject packageSummary) {
        String intentsCfgVal = intents.value;
        if (!TextUtils.isEmpty(intentsCfgVal)) {
            try {
                JSONArray intentsCfg = new JSONArray(intentsCfgVal);
                JSONObject intentsResult = new JSONObject();
                for (int i = 0; i < intentsCfg.length(); i++) {
                    // getJSONObject throws on a non-object entry, and the catch then drops the
                    // whole "intents" key rather than just that entry.
                    JSONObject intentCfg = intentsCfg.getJSONObject(i);
                    if (intentCfg.has("id") && (intentCfg.has("action") || intentCfg.has("data"))) {
                        String intentType = intentCfg.optString("type");
                        if (!"activity".equals(intentType) && !"service".equals(intentType)
                                && !"receiver".equals(intentType)) {
                            continue;
                        }
                        JSONObject intentRes =
                            queryIntentCount(packageManager, intentType, intentCfg.optString("action"),
                                intentCfg.optString("data"), intentCfg.optInt("flags"),
                                intentCfg.optBoolean("installTime"));
                        intentsResult.put(String.valueOf(intentCfg.optInt("id")), intentRes);
                    }
                }
                packageSummary.put("intents", intentsResult);
            } catch (JSONException e) {
                DebugLog.logError();
            }
        }
    }

    /**
     * Parses cfg as an array for countPackagesInSet and writes the result under key. An empty
     * array or empty value writes nothing, and a parse error is only logged.
     */
    private static void fillPackageCounts(ConfigParam cfg, HashSet<String> installedPkgs, String key,
            JSONObject details) {
        String cfgVal = cfg.value;
        if (!TextUtils.isEmpty(cfgVal)) {
            try {
                JSONArray pkgsCfg = new JSONArray(cfgVal);
                if (pkgsCfg.length() > 0) {
                    details.put(key, countPackagesInSet(installedPkgs, pkgsCfg));
                }
            } catch (JSONException e) {
                DebugLog.logError();
            }
        }
    }

    /**
     * Counts system apps, those flagged FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, into "system". On
     * Android O and later, and only when a categories parameter exists, it also groups apps by
     * ApplicationInfo.category, skipping undefined ones, and reports the configured category ids.
     */
    private static void fillCategories(ConfigParam categories, List<ApplicationInfo> applicationInfos,
            JSONObject packageSummary) {
        boolean filterByCfgCategories = categories != null;
        try {
            int systemApps = 0;
            Map<Integer, CategoryCount> categoryIndex = new HashMap<>();

            for (ApplicationInfo app : applicationInfos) {
                boolean isSystemApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                        || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0;
                if (isSystemApp) {
                    systemApps++;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && filterByCfgCategories) {
                    if (app.category == ApplicationInfo.CATEGORY_UNDEFINED) {
                        continue;
                    }
                    // The first app seen in a category creates its entry from that app's system
                    // flag; later apps add to systemCount or dataCount.
                    CategoryCount catInfo = categoryIndex.get(app.category);
                    if (catInfo == null) {
                        categoryIndex.put(app.category, new CategoryCount(isSystemApp));
                    } else if (isSystemApp) {
                        catInfo.systemCount += 1;
                    } else {
                        catInfo.dataCount += 1;
                    }
                }
            }
            packageSummary.put("system", systemApps);
            // The config is a JSON array of category ids. Non-integer entries read as -1 and are
            // skipped, and ids that no app has are left out. Each remaining id maps to an object
            // holding system and data counts, each included only when above zero. The inner catch
            // keeps "system" when this part fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && filterByCfgCategories) {
                String cfgVal = categories.value;
                if (!TextUtils.isEmpty(cfgVal)) {
                    try {
                        JSONArray categoriesCfg = new JSONArray(cfgVal);
                        if (categoriesCfg.length() > 0) {
                            JSONObject categoriesResult = new JSONObject();
                            for (int i = 0; i < categoriesCfg.length(); i++) {
                                int categoryId = categoriesCfg.optInt(i, -1);
                                if (categoryId == -1) {
                                    continue;
                                }
                                CategoryCount categoryCount = categoryIndex.get(categoryId);
                                if (categoryCount != null) {
                                    String categoryKey = String.valueOf(categoryId);

                                    JSONObject categoryDetail = new JSONObject();
                                    if (categoryCount.systemCount > 0) {
                                        categoryDetail.put("system", categoryCount.systemCount);
                                    }
                                    if (categoryCount.dataCount > 0) {
                                        categoryDetail.put("data", categoryCount.dataCount);
                                    }
                                    categoriesResult.put(categoryKey, categoryDetail);
                                }
                            }
                            packageSummary.put("categories", categoriesResult);
                        }
                    } catch (Throwable t) {
                        DebugLog.logError();
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.logError();
        }
    }

    /**
     * The value is a JSON array of group objects {name, packages, installTime}. A group without a
     * name is keyed by its index, so an unnamed second group becomes "1". Groups without packages
     * are omitted, and a non-object entry drops the whole "groups" key through the catch.
     */
    private static void fillGroups(ConfigParam groups, Map<String, PackageInfo> indexByPackageName,
            JSONObject packageSummary) {
        String groupsCfgVal = groups.value;
        if (!TextUtils.isEmpty(groupsCfgVal)) {
            try {
                JSONArray groupsCfg = new JSONArray(groupsCfgVal);
                JSONObject groupsResult = new JSONObject();
                for (int i = 0; i < groupsCfg.length(); i++) {
                    JSONObject groupCfg = groupsCfg.getJSONObject(i);
                    String groupKey = groupCfg.optString("name", String.valueOf(i));
                    if (groupCfg.has("packages")) {
                        JSONArray pkgs = groupCfg.getJSONArray("packages");
                        groupsResult.put(groupKey,
                                collectGroupPackages(indexByPackageName, pkgs, groupCfg.optBoolean("installTime")));
                    }
                }
                packageSummary.put("groups", groupsResult);
            } catch (JSONException e) {
                DebugLog.logError();
            }
        }
    }

    /**
     * Each element is either a plain package name or an object {name, id}. Every installed match
     * adds to count, but only object elements add a data row; since optInt defaults to 0, an
     * object without id is listed with id 0. With timestamp set, each row carries its package's
     * installTime and the result holds the newest one as latestInstallTime, which is 0 if nothing
     * matched.
     */
    private static JSONObject collectGroupPackages(Map<String, PackageInfo> installedPackages, JSONArray names,
            boolean timestamp) {
        JSONArray data = new JSONArray();
        int count = 0;
        long lastInstallTime = 0;
        for (int i = 0; i < names.length(); i++) {
            String packageName;
            JSONObject groupElement = names.optJSONObject(i);
            Integer id = null;
            if (groupElement != null) {
                packageName = groupElement.optString("name");
                id = groupElement.optInt("id");
            } else {
                packageName = names.optString(i);
            }
            if (installedPackages.containsKey(packageName)) {
                count++;
                PackageInfo packageInfo = installedPackages.get(packageName);
                if (packageInfo != null && timestamp) {
                    if (packageInfo.firstInstallTime > lastInstallTime) {
                        lastInstallTime = packageInfo.firstInstallTime;
                    }
                }
                try {
                    if (id != null) {
                        JSONObject pkg = new JSONObject();
                        pkg.put("id", id);
                        if (packageInfo != null && timestamp) {
                            pkg.put("installTime", packageInfo.firstInstallTime);
                        }
                        data.put(pkg);
                    }
                } catch (JSONException e) {
                    /* Nothing */
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("count", count);
            if (data.length() > 0) {
                result.put("data", data);
            }
            if (timestamp) {
                result.put("latestInstallTime", lastInstallTime);
            }
        } catch (JSONException e) {
            /* Nothing */
        }
        return result;
    }
}
