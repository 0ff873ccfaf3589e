/*
 * Wraps the platform package and activity managers to list, launch, install, uninstall, inspect,
 * clean and move apps. Results are returned as SkyAppInfo records. The list methods build those
 * records from launcher or main activities, filling in version data from a second package lookup.
 * Hidden package-manager calls for sizes, cache and data clearing, and moving are reached by
 * reflection. Their results come back through this class's listener interfaces, and when the
 * reflective call fails the listener gets a fallback answer instead. Silent install runs pm on a
 * new thread and decides success by comparing launcher-app snapshots taken before and after.
 */
package com.obbetia.framework.skysdk.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.android.SdCardChecker;
import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SkyAppService {
    private static final String TAG = "SkyAppService";
    /**
     * Context used for most package queries. Several launch and install methods use the static
     * _context instead.
     */
    private Context attachedContext;

    /**
     * Install-location codes, matching the platform's installLocation values. They are returned by
     * getApkPreferInstallLocation, tested in canMovePackageToExternal, and sent as the
     * APP_INSTALL_LOCATION extra.
     */
    public final static  int INSTALL_LOCATION_AUTO=0;
    public final static  int INSTALL_LOCATION_INTERNAL_ONLY =1;
    public final static  int INSTALL_LOCATION_PREFER_EXTERNAL=2;
    public final static  int INSTALL_LOCATION_UNSPECIFIED=-1;
    public enum NetAppStatus {
        NOINSTALLED,
        INSTALLED,
        NEEEDUPDATED
    }
    /**
     * Target of movePackage and result of getPackageInstalledLocation. INTERNAL_MEMORY also stands
     * for any package not flagged as external, including one that is not installed.
     */
    public enum PackageMoveLocation{
        EXTERNAL_MEDIA,
        INTERNAL_MEMORY
    }
    /**
     * Called only by silent installs, from their worker thread. retCode is -2 when the APK can't
     * be parsed or the app isn't found after installing; otherwise it is the -1 returned by the pm
     * command helper.
     */
    public interface AppInstallListener{
        public void OnInstallFinished(String apkPath,String pname);
        public void OnInstallFailed(String apkPath,int retCode);
    }
    /**
     * the callback of calc cached infomation
     */
    public interface PackageSizeListener{
        /**
         * return the package total cached size with byte
         * put your callback code here
         * @param pname
         * @param allCacheSize ,with byte
         */
        public void onPackageCachedSize(String pname,long allCacheSize);

        /**
         * return the package total data size with byte
         * just put your callback code here
         * @param pname
         * @param allDataSize ,with byte
         */
        public void onPackageDataSize(String pname,long allDataSize);
        /**
         * return the package total size with byte
         * just put your callback code here
         * @param pname
         * @param allPkgSize ,with byte
         */
        public void onPackageSize(String pname,long allPkgSize);
    }
    /**
     * the callback when clear the cached data of the package complete
     */
    public interface PackageDataClearListener{
        /**
         * Used for both cache clearing and user-data clearing. errorreason is null when the
         * platform observer answers, and holds the exception text when the reflective call itself
         * fails.
         */
        public void onDeleteCacheComplete(String pname,boolean success,String errorreason);
    }
    /**
     * moveLocation is the location read back after the move attempt, not the one requested. A
     * listener can compare it with the requested target to tell whether the move took effect.
     */
    public interface PageMoveListener{
        public void onPackageMoved(String packageName,PackageMoveLocation moveLocation);
    }

    /**
     * Shared instance handed out by getSkyAppService. It is separate from instances built directly
     * with the constructor.
     */
    static SkyAppService _appService;
    /**
     * Static context overwritten by every constructor call. Methods that start activities through
     * it use the context of the most recently built instance.
     */
    static Context _context;
    /**
     * Read only when a background silent install finishes. Whatever listener is set at that moment
     * receives that install's result.
     */
    private AppInstallListener appInstallListener=null;

    public void setInstallListener(AppInstallListener listener){
        this.appInstallListener=listener;
    }

    /**
     * Besides keeping the context for this instance, also replaces the static _context shared by
     * all instances.
     */
    public SkyAppService(Context context) {
        this.attachedContext = context;
        _context = context;
    }

    /**
     * Creates the instance on the first call only. On later calls the context argument is ignored
     * and the first instance, with its original context, is returned.
     */
    public static SkyAppService getSkyAppService(Context context) {
        if (_appService == null) {
            _appService = new SkyAppService(context);
        }
        return _appService;
    }

    /**
     * Parses a JSON object into a HashMap and copies each entry into the bundle as strings via
     * toString. Entries whose key or value is null are skipped, so {"a":1,"b":null} yields only
     * "a" -> "1".
     */
    private Bundle getSkyActionBundle(String JsonAction) {
        Bundle skyActionBundle = new Bundle();
        Map<Object, Object> map = (Map<Object, Object>) SkyJSONUtil.getInstance().parseObject(JsonAction, HashMap.class);
        for (Map.Entry<Object, Object> item:map.entrySet()){
            Object key=item.getKey();
            Object value=item.getValue();
            if(key!=null&&value!=null){
                skyActionBundle.putString(key.toString(),value.toString());
            }
        }
        return skyActionBundle;
    }
    /**
     * 安装APK
     * @param apkpath
     * @param slient
     */
    public int installApp(String apkpath, boolean slient) {
        // Returns 1 on both paths. The non-silent path only opens the installer screen, and the
        // silent path only starts a worker thread. The real install outcome is reported solely
        // through the AppInstallListener on the silent path.
        if(!slient) {
            installAppFromPath(apkpath);
            return 1;
        }else{
            installAppFromPathSlient(apkpath);
            return 1;
        }
    }

    /**
     * 安装APK
     * @param apkpath
     * @param slient
     */
    public int installApp2(String apkpath, boolean slient) {
        // Same as installApp, except that the non-silent path uses installAppFromPath2, which
        // leaves out the extra carrying the caller's package name.
        if(!slient) {
            installAppFromPath2(apkpath);
            return 1;
        }else{
            installAppFromPathSlient(apkpath);
            return 1;
        }
    }

    /**
     * A null category matches every ACTION_MAIN activity. Each matching activity yields its own
     * record, so a package with two such activities appears twice. The list is unsorted and has no
     * icons. If the package lookup fails, versionName and versionCode keep their defaults.
     */
    public List<SkyAppInfo> getInstalledApp(String category) {
        List<SkyAppInfo> apps = new ArrayList<SkyAppInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        if (category != null) {
            mainIntent.addCategory(category);
        }
        PackageManager pManager = attachedContext.getPackageManager();
        List<ResolveInfo> appList = pManager.queryIntentActivities(
                mainIntent, 0);
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo info = appList.get(i);
            SkyAppInfo app = new SkyAppInfo();
            app.appName = info.loadLabel(attachedContext.getPackageManager())
                    .toString();
            app.pname = info.activityInfo.packageName;
            app.mainActivity = info.activityInfo.name;
            try {
                PackageInfo pInfo = attachedContext.getPackageManager().getPackageInfo(info.activityInfo.packageName,
                        0);
                app.versionName = pInfo.versionName;
                app.versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            apps.add(app);
        }
        return apps;
    }

    /**
     * get all launcher apps
     */
    public List<SkyAppInfo> getObbeTiaApp() {
        // Lists every launcher activity sorted by display label, without icons. A package with
        // several launcher activities contributes one record per activity.
        List<SkyAppInfo> apps = new ArrayList<SkyAppInfo>();
        PackageManager packageManager = attachedContext.getPackageManager();
        // 剔除没有启动Activity的
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        // Restricting the query to CATEGORY_LAUNCHER keeps only apps that a user could start from
        // the home screen.
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> Apps = packageManager
                .queryIntentActivities(i, 0);
        // sort the resolveinfo
        Collections
                .sort(Apps,
                        new ResolveInfo.DisplayNameComparator(
                                packageManager));
        for (int j = 0; j < Apps.size(); j++) {
            SkyAppInfo app = new SkyAppInfo();
            app.appName = Apps.get(j)
                    .loadLabel(attachedContext.getPackageManager())
                    .toString();
            app.pname = Apps.get(j).activityInfo.packageName;
            app.mainActivity = Apps.get(j).activityInfo.name;
            try {
                PackageInfo pInfo = attachedContext.getPackageManager().getPackageInfo(Apps.get(j).activityInfo.packageName,
                        0);
                app.versionName = pInfo.versionName;
                app.versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            apps.add(app);
        }
        return apps;
    }

    /**
     * get local system apps
     * @return
     */
    public List<SkyAppInfo> getLocalSystemApps(){
        // Same sorted launcher query as getObbeTiaApp, but it keeps only entries whose application
        // carries FLAG_SYSTEM, and it loads no icons.
        List<SkyAppInfo> apps = new ArrayList<SkyAppInfo>();
        PackageManager packageManager=attachedContext.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> localApps = packageManager
                .queryIntentActivities(i, 0);
        // sort the resolveinfo
        Collections
                .sort(localApps,
                        new ResolveInfo.DisplayNameComparator(
                                packageManager));
        for(int j=0;j<localApps.size();j++){
            // Masks out the system bit; the comparison with the flag itself is true only when that
            // bit is set.
            boolean isSystemApp=((localApps.get(j).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==ApplicationInfo.FLAG_SYSTEM);
            if(isSystemApp){
                SkyAppInfo app = new SkyAppInfo();
                app.appName = localApps.get(j)
                        .loadLabel(attachedContext.getPackageManager())
                        .toString();
                app.pname = localApps.get(j).activityInfo.packageName;
                app.mainActivity = localApps.get(j).activityInfo.name;
                try {
                    PackageInfo pInfo = attachedContext.getPackageManager().getPackageInfo(localApps.get(j).activityInfo.packageName,
                            0);
                    app.versionName = pInfo.versionName;
                    app.versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                apps.add(app);
            }
        }
        return apps;

    }
    public List<SkyAppInfo> getLocalApps() {
        // Sorted launcher activities of apps without FLAG_SYSTEM, each with its icon loaded. It is
        // the complement of getLocalSystemApps over the same query.
        List<SkyAppInfo> apps = new ArrayList<SkyAppInfo>();
        PackageManager packageManager = attachedContext.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> localApps = packageManager
                .queryIntentActivities(i, 0);
        // sort the resolveinfo
        Collections
                .sort(localApps,
                        new ResolveInfo.DisplayNameComparator(
                                packageManager));
        for (int j = 0; j < localApps.size(); j++) {
            boolean notSystemApp = ((localApps.get(j).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            if (notSystemApp) {
                SkyAppInfo app = new SkyAppInfo();
                app.appName = localApps.get(j)
                        .loadLabel(attachedContext.getPackageManager())
                        .toString();
                app.pname = localApps.get(j).activityInfo.packageName;
                app.mainActivity = localApps.get(j).activityInfo.name;
                try {
                    PackageInfo pInfo = attachedContext.getPackageManager().getPackageInfo(localApps.get(j).activityInfo.packageName,
                            0);
                    app.versionName = pInfo.versionName;
                    app.versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Icon comes from the resolved activity, so it can differ from the application
                // icon that getAppInfo loads.
                app.icon = localApps.get(j).loadIcon(attachedContext.getPackageManager());
                apps.add(app);
            }
        }
        return apps;
    }
    public List<SkyAppInfo> getLocalAllApps(){
        // Every launcher activity, sorted by label, with version and icon. The silent install uses
        // it for its before and after snapshots, so each snapshot pays for loading all icons.
        List<SkyAppInfo> apps = new ArrayList<SkyAppInfo>();
        PackageManager packageManager = attachedContext.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> localApps = packageManager
                .queryIntentActivities(i, 0);
        // sort the resolveinfo
        Collections
                .sort(localApps, new ResolveInfo.DisplayNameComparator(packageManager));
        for(int j=0;j<localApps.size();j++){
            SkyAppInfo app = new SkyAppInfo();
            app.appName = localApps.get(j).loadLabel(attachedContext.getPackageManager()).toString();
            app.pname = localApps.get(j).activityInfo.packageName;
            app.mainActivity = localApps.get(j).activityInfo.name;
            try {
                PackageInfo pInfo = attachedContext.getPackageManager().getPackageInfo(localApps.get(j).activityInfo.packageName, 0);
                app.versionName = pInfo.versionName;
                app.versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            app.icon = localApps.get(j).loadIcon(attachedContext.getPackageManager());
            apps.add(app);
        }
        return apps;
    }

    /**
     * True only when the package has a launch intent. An installed package with no launcher
     * activity, or an unknown name, gives false.
     */
    public boolean getAppExist(String pname) {
        PackageManager pm = attachedContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pname);
        if (intent != null) {
            return true;
        }
        return false;
    }

    /**
     * 通过APP名字启动APK
     *
     * @param pname
     */
    @Deprecated
    public void lauchApp(String pname) {
        PackageManager pm = attachedContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pname);
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // starting an activity from a non-Activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            attachedContext.startActivity(intent);
        } else {
            SkyLogger.i(TAG, "APP packageName is not exist");
        }
    }

    @Deprecated
    public void startPackageWithAction(final String action){
        // Starts an implicit intent that carries only the action. Any failure, such as no activity
        // handling the action, is printed and swallowed, so the caller gets no signal.
        SkyLogger.i(TAG,"action = "+action);
        try{
            Intent intent = new Intent();
            intent.setAction(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Deprecated
    public void startPackageWithClassName(String pname,String clsname){
        // With a class name the intent is explicit; without one, setPackage limits resolution to
        // pname. No launcher category is added in either case, and exceptions are swallowed.
        SkyLogger.i(TAG,"packageName = "+pname+" clsname="+clsname);
        try{
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            if(clsname!=null)
                intent.setClassName(pname, clsname);
            else
                intent.setPackage(pname);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 通过APP名字启动APK
     *
     * @param extras
     */
    @Deprecated
    public void lauchApp(String pname, Map<String, String> extras) {
        // Like the single-argument lauchApp, but each extras entry is copied into a Bundle as a
        // string first. Null or empty extras add nothing.
        PackageManager pm = attachedContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pname);
        if (intent != null) {
            if (extras != null && extras.size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                intent.putExtras(bundle);
            }
            // setFlags replaces any flags the launch intent already had with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            attachedContext.startActivity(intent);
        } else {
            SkyLogger.i(TAG, "APP packageName is not exist");
        }
    }

    /**
     *  卸载APK
     * @param pkgName
     * @param slient ，false: 弹出确认框  true: 后台静默卸载
     */
    public int uninstallApp(String pkgName, boolean slient) {

        // Non-silent mode opens the package installer's uninstall activity with a package: URI and
        // returns 1 as soon as the activity is started, not when the app is removed.
        if(!slient) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.android.packageinstaller",
                    "com.android.packageinstaller.UninstallerActivity"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", pkgName, null));
            attachedContext.startActivity(intent);
            return 1;
        }else if(slient){
            // Silent mode runs pm uninstall as a child process and waits for it. It returns 1 only
            // for exit status 0, and 0 when exec fails, the wait is interrupted, or pm exits
            // non-zero.
            String command = "pm uninstall " + pkgName;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(command);
            } catch (IOException e) {
                return 0;
            }
            int exitCode;
            try {
                exitCode = process.waitFor();
            } catch (InterruptedException e) {
                return 0;
            } finally {
                // Runs even when waitFor is interrupted, so the child process is always destroyed
                // before returning.
                process.destroy();
            }

            return exitCode == 0 ? 1 : 0;
        }
        return 0;
    }

    /**
     * Returns null for an unknown package. Otherwise it fills label, icon and version from the
     * application info and leaves mainActivity unset.
     */
    public SkyAppInfo getAppInfo(String pname) {
        SkyAppInfo appInfo = new SkyAppInfo();
        PackageInfo pInfo = null;
        try {
            pInfo = attachedContext.getPackageManager().getPackageInfo(
                    pname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SkyLogger.e(TAG, "No package found:" + pname);
            return null;
        }
        if (pInfo == null) {
            return null;
        }
        appInfo.appName = pInfo.applicationInfo.loadLabel(
                attachedContext.getPackageManager()).toString();
        appInfo.pname = pname;
        appInfo.icon = pInfo.applicationInfo
                .loadIcon(attachedContext.getPackageManager());
        appInfo.versionCode = pInfo.versionCode;
        appInfo.versionName = pInfo.versionName;
        return appInfo;
    }

    /**
     * get package size info,caching,data,package size
     * @param pname
     */
    public void getAppSize(final String pname, final PackageSizeListener listener) {
        // getPackageSizeInfo is looked up by reflection on the runtime PackageManager class. Its
        // stub observer may answer later on another thread, and then calls the listener with code,
        // data and cache sizes in that order.
        PackageManager pm=attachedContext.getPackageManager();
        try{
            Method met=pm.getClass().getMethod("getPackageSizeInfo", String.class,IPackageStatsObserver.class);
            met.invoke(pm, pname, new IPackageStatsObserver.Stub(){
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeedd)
                        throws RemoteException {
                    if(listener!=null){
                        listener.onPackageSize(pname, pStats.codeSize);
                        listener.onPackageDataSize(pname,pStats.dataSize);
                        listener.onPackageCachedSize(pname,pStats.cacheSize);
                    }
                }
            });
        }
        catch (Exception e){
            // Any failure of the lookup or invocation reports all three sizes as 0 synchronously
            // on the caller's thread. A real zero and a failure therefore look the same to the
            // listener.
            if(listener!=null) {
                listener.onPackageSize(pname,0);
                listener.onPackageDataSize(pname,0);
                listener.onPackageCachedSize(pname,0);
            }
            e.printStackTrace();
        }

    }

    /**
     * delete application caching file
     * @param pname
     * @param listener
     */
    public void deleteApplicationCacheFile(final String pname,final PackageDataClearListener listener){
        // Reflectively calls deleteApplicationCacheFiles. The observer forwards the package name
        // and success flag with a null reason; a reflective failure reports false plus the
        // exception text.
        PackageManager pm=attachedContext.getPackageManager();
        try{
            Method met=pm.getClass().getMethod("deleteApplicationCacheFiles", String.class,IPackageDataObserver.class);
            met.invoke(pm,pname, new IPackageDataObserver.Stub(){

                @Override
                public void onRemoveCompleted(String arg0, boolean arg1)
                        throws RemoteException {
                    if(listener!=null) {
                        listener.onDeleteCacheComplete(arg0, arg1, null);
                    }
                }
            });
        }
        catch (Exception e){
            if(listener!=null){
                listener.onDeleteCacheComplete(pname,false,e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as deleteApplicationCacheFile but for clearApplicationUserData, reusing
     * onDeleteCacheComplete for the result.
     */
    public void deleteApplicationUserData(final String pname,final PackageDataClearListener listener){
        PackageManager pm=attachedContext.getPackageManager();
        try{
            Method met=pm.getClass().getMethod("clearApplicationUserData", String.class,IPackageDataObserver.class);
            met.invoke(pm,pname, new IPackageDataObserver.Stub(){
                @Override
                public void onRemoveCompleted(String arg0, boolean arg1) throws RemoteException {
                    if(listener!=null) {
                        listener.onDeleteCacheComplete(arg0, arg1, null);
                    }
                }
            });
        }
        catch (Exception e){
            if(listener!=null){
                listener.onDeleteCacheComplete(pname,false,e.toString());
            }
            e.printStackTrace();
        }

    }

    /**
     * Returns EXTERNAL_MEDIA only when FLAG_EXTERNAL_STORAGE is set. A missing package is logged
     * and falls through to INTERNAL_MEMORY.
     */
    public PackageMoveLocation getPackageInstalledLocation(String pname){
        PackageManager pm=attachedContext.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(pname, 0);
            if((app.flags&ApplicationInfo.FLAG_EXTERNAL_STORAGE)!=0){
                return PackageMoveLocation.EXTERNAL_MEDIA;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return PackageMoveLocation.INTERNAL_MEMORY;
    }

    /**
     * 判断应用是否支持安装到sd卡
     * @param pname
     * @return
     */
    public boolean canMovePackageToExternal(String pname){
        // Returns false at once without an SD card. Otherwise it reads installLocation
        // reflectively, where 0, -1 and 2 give true and 1 gives false; e.g. 2 gives true. Any
        // other value, or any of the caught exceptions, leaves the result false.
        if(!SdCardChecker.isSDCardAvaiable())
            return false;

        PackageManager pm=attachedContext.getPackageManager();
        boolean supportInstalledOnSDCard = false;
        try {
            ApplicationInfo info=pm.getApplicationInfo(pname,0);
            Field field=info.getClass().getField("installLocation");
            // -1: unspecified, 0: auto, 1: internal only, 2: prefer external
            int fieldvalue=(Integer) field.get(info);
            if(fieldvalue==-1||fieldvalue==0)
                supportInstalledOnSDCard=true;
            else if(fieldvalue==1)
                supportInstalledOnSDCard=false;
            else if(fieldvalue==2)
                supportInstalledOnSDCard=true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return supportInstalledOnSDCard;
    }

    /**
     * call system api movePackage(String pname,PackageMoveObserver observer,int flags) to move
     * application data to internal storage or external storage
     * @param pname
     * @param listener callback when complete the application move work
     */
    public void movePackage(String pname,final PackageMoveLocation moveTo,final PageMoveListener listener){
        // Reflectively invokes movePackage(String, observer, int). The two branches differ only in
        // the flag, MOVE_EXTERNAL_MEDIA or MOVE_INTERNAL. A null moveTo throws inside the try and
        // is handled by the catch below.
        PackageManager pm=attachedContext.getPackageManager();
        try{
            Method met=pm.getClass().getMethod("movePackage", String.class,IPackageMoveObserver.class,int.class);
            switch (moveTo) {
                case EXTERNAL_MEDIA:
                    met.invoke(pm, pname, new IPackageMoveObserver.Stub(){
                        // mReturnStatus is not forwarded; the listener gets the location re-read
                        // from the package flags after the move.
                        public void packageMoved(String pkgName, int mReturnStatus) throws RemoteException {
                            if(listener!=null){
                                listener.onPackageMoved(pkgName,getPackageInstalledLocation(pkgName));
                            }
                        }
                        @Override
                        public void onCreated(int moveId, Bundle extras) {
                        }
                        @Override
                        public void onStatusChanged(int moveId, int status,long estMillis) {
                        }
                    },PackageManager.MOVE_EXTERNAL_MEDIA);
                    break;
                case INTERNAL_MEMORY:
                    met.invoke(pm, pname, new IPackageMoveObserver.Stub(){
                        public void packageMoved(String pkgName, int mReturnStatus) throws RemoteException {
                            if(listener!=null){
                                listener.onPackageMoved(pkgName,getPackageInstalledLocation(pkgName));
                            }
                        }
                        @Override
                        public void onCreated(int moveId, Bundle extras) {
                        }
                        @Override
                        public void onStatusChanged(int moveId, int status,long estMillis) {
                        }
                    },PackageManager.MOVE_INTERNAL);
                    break;
            }
        }
        catch (Exception e){
            // On any reflective failure the listener receives the package's current location,
            // which will not match the requested target unless the package was already there.
            if(listener!=null){
                SkyLogger.e(TAG,"move package error "+e.toString());
                listener.onPackageMoved(pname,getPackageInstalledLocation(pname));
            }
            e.printStackTrace();
        }
    }


    /**
     * 通过全路径解析APK
     *
     * @param apkpath
     * @return
     */
    public SkyAppInfo getAPKInfo(String apkpath) {
        // Parses the archive without installing it. Returns null when the file can't be parsed;
        // otherwise apkPath, package name and version are set. A failure reading the label is
        // swallowed, leaving appName unset, and no icon is loaded.
        PackageManager pm = attachedContext.getPackageManager();
        PackageInfo pinfo = pm.getPackageArchiveInfo(apkpath,
                PackageManager.GET_ACTIVITIES);
        SkyAppInfo stack = null;
        if (pinfo != null) {
            stack = new SkyAppInfo();
            ApplicationInfo appinfo = pinfo.applicationInfo;
            stack.apkPath=apkpath;

            SkyLogger.d("appinfo", "sourcedir="+appinfo.sourceDir+" apppublicdir="+appinfo.publicSourceDir);
            try{
                stack.appName=pm.getApplicationLabel(appinfo).toString();
            }catch (Exception e){
                e.printStackTrace();
            }
            stack.pname = appinfo.packageName;
            stack.versionName = pinfo.versionName;
            stack.versionCode = pinfo.versionCode;
        }
        return stack;
    }

    /**
     * Opens the installer for a file URI with the APK MIME type. Example: an APK declaring auto
     * (0) on a device with an SD card gets APP_INSTALL_LOCATION 2. Without an SD card it gets 0;
     * internal-only passes 1 through; any other value adds no extra.
     */
    private void installAppFromPath(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Intent intent_install = new Intent(Intent.ACTION_VIEW);
        intent_install.setDataAndType(uri, "application/vnd.android.package-archive");
        intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells the receiving installer which package asked for the install.
        intent_install.putExtra("OBBETIA_HIDE_FLAG_PACKAGENAME", attachedContext.getPackageName());

        int installLocation=getApkPreferInstallLocation(path);
        switch (installLocation){
            case INSTALL_LOCATION_PREFER_EXTERNAL:
            case INSTALL_LOCATION_UNSPECIFIED:
            case INSTALL_LOCATION_AUTO:
                if(SdCardChecker.isSDCardAvaiable()){
                    intent_install.putExtra("APP_INSTALL_LOCATION",INSTALL_LOCATION_PREFER_EXTERNAL);
                }
                else{
                    intent_install.putExtra("APP_INSTALL_LOCATION",INSTALL_LOCATION_AUTO);
                }
                _context.startActivity(intent_install);
                break;
            case INSTALL_LOCATION_INTERNAL_ONLY:
                intent_install.putExtra("APP_INSTALL_LOCATION",INSTALL_LOCATION_INTERNAL_ONLY);
                _context.startActivity(intent_install);
                break;
            default:
                _context.startActivity(intent_install);
                break;
        }
    }

    /**
     * Same location handling as installAppFromPath, without the extra naming the calling package.
     */
    private void installAppFromPath2(String path){
        Uri uri = Uri.fromFile(new File(path));
        Intent intent_install = new Intent(Intent.ACTION_VIEW);
        intent_install.setDataAndType(uri, "application/vnd.android.package-archive");
        intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int installLocation=getApkPreferInstallLocation(path);
        switch (installLocation){
            case INSTALL_LOCATION_PREFER_EXTERNAL:
            case INSTALL_LOCATION_UNSPECIFIED:
            case INSTALL_LOCATION_AUTO:
                if(SdCardChecker.isSDCardAvaiable()){
                    intent_install.putExtra("APP_INSTALL_LOCATION",INSTALL_LOCATION_PREFER_EXTERNAL);
                }
                else{
                    intent_install.putExtra("APP_INSTALL_LOCATION",INSTALL_LOCATION_AUTO);
                }
                _context.startActivity(intent_install);
                break;
            case INSTALL_LOCATION_INTERNAL_ONLY:
                intent_install.putExtra("APP_INSTALL_LOCATION",INSTALL_LOCATION_INTERNAL_ONLY);
                _context.startActivity(intent_install);
                break;
            default:
                _context.startActivity(intent_install);
                break;
        }
    }

    /**
     * Returns true at once; the result arrives later through the install listener. The snapshot
     * before the install lets isAppInstalled tell an upgrade from a reinstall of the same version.
     * The -r option asks pm to replace an existing package.
     */
    private boolean installAppFromPathSlient(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SkyAppInfo> oldApps=getLocalAllApps();
                int slient=SkySystemUtil.execCmd(SkySystemUtil.LINUX_CMD.LINUX_CMD_PM_INSTALL, " -r "+path);
                // Only -1 from execCmd counts as a command failure. Any other value moves on to
                // checking whether the app actually appears.
                if(slient!=-1){
                    SkyAppInfo apkinfo=getAPKInfo(path);
                    // An unparsable APK can't be matched against the installed apps, so it is
                    // reported as failure code -2.
                    if(apkinfo==null){
                        SkyLogger.i("","getApkInfo=null");
                        if(appInstallListener!=null){
                            appInstallListener.OnInstallFailed(path,-2);
                        }
                    }
                    else{
                        boolean isAppInstalled=isAppInstalled(oldApps,apkinfo);
                        if(isAppInstalled){
                            if(appInstallListener!=null){
                                appInstallListener.OnInstallFinished(path,apkinfo.pname);
                            }
                        }
                        else{
                            SkyLogger.i(TAG,"App not Installed");
                            if(appInstallListener!=null){
                                appInstallListener.OnInstallFailed(path,-2);
                            }
                        }
                    }
                }
                else{
                    SkyLogger.i(TAG, "Installed failed sucess=" + slient);
                    if(appInstallListener!=null){
                        appInstallListener.OnInstallFailed(path,slient);
                    }
                }
            }
        }).start();
        return true;
    }

    /**
     * Finds the first old entry with the APK's package; if its versionCode is lower, the install
     * is an upgrade. It then rescans launcher apps and reports success when the package appears
     * and, for an upgrade, has at least the APK's version. Example: old 5, APK 6, after-scan 5
     * gives false; after-scan 6 gives true.
     */
    private boolean isAppInstalled(List<SkyAppInfo> oldApps,SkyAppInfo newApk){
        boolean retval=false;
        boolean isUpdate=false;
        // only the first entry with the same package name is compared
        for(SkyAppInfo item:oldApps){
            if(newApk.pname.equals(item.pname)){
                if(item.versionCode<newApk.versionCode){
                    isUpdate=true;
                }
                break;
            }
        }
        if(!retval){
            List<SkyAppInfo> newApps=getLocalAllApps();
            for(SkyAppInfo item:newApps){
                // A package absent before, or a reinstall of an equal or older version, counts as
                // installed as soon as any entry with that name appears. Only launcher apps are
                // listed, so an APK without a launcher activity never matches.
                if(newApk.pname.equals(item.pname)&&(!isUpdate||item.versionCode>=newApk.versionCode)){
                    retval=true;
                    break;
                }
            }
        }

        return retval;
    }


    // 判断当前应用是否运行
    public boolean isAppRunning(String processName) {
        // 通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
        ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            // 进程名称
            if( appProcess.processName.equals(processName) ){
                return true;
            }
        }

        return false;
    }

    /**
     * get sign info with get app info
     *
     * @param pname
     * @return
     */
    public Signature[] getSignInfobyPname(String pname) {
        PackageInfo pinfo = null;
        Signature[] signs = null;
        try {
            pinfo = attachedContext.getPackageManager().getPackageInfo(pname,
                    PackageManager.GET_SIGNATURES);
            signs = pinfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return signs;
    }

    /**
     * Reads signatures from an APK file without installing it; null when the archive can't be
     * parsed or carries no signatures.
     */
    public Signature[] getSignInfobyApkname(String apkpath) {
        SkyLogger.v("LWL", "apkpath == " + apkpath);
        return getApkSignatureByFilePath(apkpath);
    }

    /**
     * Compares as sets, so order and duplicates don't matter; e.g. {A,B} and {B,A,A} are equal.
     * Either array null gives false, while two empty arrays give true.
     */
    public boolean IsSignaturesSame(Signature[] s1, Signature[] s2) {
        if (s1 == null)
            return false;
        if (s2 == null)
            return false;
        HashSet<Signature> set1 = new HashSet<Signature>();
        for (Signature sig : s1) {
            set1.add(sig);
        }
        HashSet<Signature> set2 = new HashSet<Signature>();
        for (Signature sig : s2) {
            set2.add(sig);
        }
        return set1.equals(set2);
    }

    private Signature[] getApkSignatureByFilePath(String apkPath) {
        Signature[] signature = null;
        PackageManager pm = attachedContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (packageInfo != null && packageInfo.signatures != null) {
            signature = packageInfo.signatures;
        }
        return signature;
    }
    /**
     * Reads the install location an APK declares by calling the hidden PackageParser reflectively.
     * Returns INSTALL_LOCATION_AUTO when any caught reflective step fails or parsing yields null.
     * Exceptions outside the caught list propagate to the caller.
     */
    public int getApkPreferInstallLocation(String apkPath){
        int retval=INSTALL_LOCATION_AUTO;
        // parsePackageLite takes a File from API 21 on, a path string before
        if(AndroidVersion.getSDKVersionNumber()>=21){
            try {
                final Class<?> pkgParserClass=Class.forName("android.content.pm.PackageParser");
                final Constructor<?> pkgParserClassConstructor=pkgParserClass.getConstructor();
                final PackageParser pkgParser=(PackageParser) pkgParserClassConstructor.newInstance();
                final Method parsePackageMethod=pkgParserClass.getDeclaredMethod("parsePackageLite",new Class[]{File.class,int.class});
                // Boxed zero flags; Method.invoke unboxes it to match the int parameter.
                Integer flag=0;
                final Object obj=parsePackageMethod.invoke(pkgParser,new File(apkPath),flag);
                if(obj!=null){
                    retval=((PackageParser.PackageLite) obj).installLocation;
                }
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                final Class<?> pkgParserClass=Class.forName("android.content.pm.PackageParser");
                // Older parsers take the archive path in the constructor and in parsePackageLite,
                // so both receive apkPath here.
                final Constructor<?> pkgParserClassConstructor=pkgParserClass.getConstructor(String.class);
                final PackageParser pkgParser=(PackageParser) pkgParserClassConstructor.newInstance(apkPath);
                final Method parsePackageMethod=pkgParserClass.getDeclaredMethod("parsePackageLite",new Class[]{String.class,int.class});
                Integer flag=0;
                final Object obj=parsePackageMethod.invoke(pkgParser,apkPath,flag);
                if(obj!=null){
                    retval=((PackageParser.PackageLite) obj).installLocation;
                }
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return retval;
    }



}
