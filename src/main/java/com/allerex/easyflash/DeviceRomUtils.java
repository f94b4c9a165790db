/*
 * Static helpers that identify the vendor ROM and its version from system properties and Build
 * fields, decide whether the app may auto-start, and open vendor or stock settings screens. On API
 * 19 and up the auto-start check runs isAutoStartAllowed, then checkOp, then invokeAppOpsMethod,
 * which calls a hidden AppOpsManager method by reflection. Each open method adds
 * FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity context, and three of the five fall
 * back to another screen when the first launch throws.
 */
package com.allerex.easyflash;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceRomUtils {
    private static final String PACKAGE_SCHEME = "package";

    /**
     * Looks up methodName with parameters (int, int, String) among the methods declared on the
     * manager's runtime class, not inherited ones, and invokes it. Any failure is printed and the
     * boxed Integer -1 is returned, so callers can still cast the result.
     */
    public static Object invokeAppOpsMethod(AppOpsManager appOpsManager,String methodName,int code,int uid,String packageName) {

        Class<? extends AppOpsManager> aClass = appOpsManager.getClass();
        Object result = -1;
        try {
            Method method = aClass.getDeclaredMethod(methodName, new Class[]{int.class, int.class, String.class});
            result =method.invoke(appOpsManager, new Object[]{code,uid,packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Substring test, so any value containing V5 matches; a null from getSystemProperty gives
     * false rather than throwing.
     */
    public static boolean isMiuiV5() {
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        return miuiVersionName != null && miuiVersionName.contains("V5");
    }
    /**
     * Case-sensitive match on Build.BRAND, so a brand reported in all lower case does not match.
     */
    public static boolean isXiaomi() {
        String brand = Build.BRAND;
        return brand != null && brand.contains("Xiaomi");
    }

    /**
     * Reads the same property as isMiuiV5 and accepts a value containing either V6 or V7.
     */
    public static boolean isMiuiV6Or7() {
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        return miuiVersionName != null &&
                (miuiVersionName.contains("V6") || miuiVersionName.contains("V7"));
    }

    /**
     * On API 19 and up the answer is the app-op check for op 24; below that it is true only when
     * bit 0x8000000 is set in this app's ApplicationInfo.flags, and a failed package lookup counts
     * as not allowed.
     */
    public static boolean isAutoStartAllowed(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return checkOp(context, 24);
        } else{
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                // ROM 专用的标志位 0x8000000
                if((applicationInfo.flags & 0x8000000) == 0x8000000){
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Accepts only MODE_ALLOWED. Outside an incoming binder call, Binder.getCallingUid() is this
     * process's own uid. A reflection failure yields -1, which is not MODE_ALLOWED, so the answer
     * is false; lookup or cast exceptions are logged and also give false.
     */
    protected static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Object result =invokeAppOpsMethod(manager,"checkOp",op,Binder.getCallingUid(),getAppPackageName(context));
                int mode = (Integer)result;
                return  mode== AppOpsManager.MODE_ALLOWED;

            } catch (Exception e) {
                Log.e("CheckMIUI", e.toString());
            }
        } else {
            Log.e("CheckMIUI", "Below API 19 cannot invoke!");
        }
        return false;
    }
    public static String getAppPackageName(Context context) throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        return pi.packageName;
    }

    /**
     * A value with the 3.0 prefix is cut to that prefix, a 2.3 value becomes the short 2.3 form
     * that ScreenStateReceiver compares against, the two 1.x values map to null (1.0 ignoring
     * case, 1.5 exactly), and any other non-empty value passes through. With no property value,
     * only a Build.DISPLAY starting with the short 2.3 form is recognised.
     */
    public static String getEmuiVersion() {
        String emuiVersion = null;
        String EMUI_VERSION_KEY = "ro.build.version.emui";
        emuiVersion = getSystemProperty(EMUI_VERSION_KEY);
        Log.i("GuildUtils","Build.DISPLAY:"+Build.DISPLAY);
        if (!TextUtils.isEmpty(emuiVersion)) {
            if (emuiVersion.startsWith("EmotionUI_3.0"))
                return "EmotionUI_3.0";
            if (emuiVersion.startsWith("EmotionUI_2.3"))
                return "EMUI2.3";
            if ("EmotionUI_1.5".equals(emuiVersion) || "EmotionUI_1.0".equalsIgnoreCase(emuiVersion)) {
                return null;
            }
            return emuiVersion;
        } else if (Build.DISPLAY.startsWith("EMUI2.3")) {
            return "EMUI2.3";
        }
        return null;
    }

    /**
     * Returns the first line getprop prints, or null on IOException or when no line is read.
     * Runtime.exec splits the command on whitespace and runs getprop directly, not through a
     * shell. Being synchronized, only one caller runs getprop at a time.
     */
    public static synchronized String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    public static String getBrand(){
        String brand = Build.BRAND;
        brand = brand.toLowerCase().toString();
        return brand ==null ? "": brand;
    }

    /**
     * Moves to the next screen only when the previous attempt throws: a vendor permission editor
     * addressed by explicit class and given this app's uid, then the standard app-details page,
     * then top-level Settings. If all three fail, the last error is only printed.
     */
    public static void openAppPermissionSettings(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
            localIntent.putExtra("extra_package_uid", pi.applicationInfo.uid);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package:<name> URI is how APPLICATION_DETAILS_SETTINGS picks which app to
                // show.
                Uri uri = Uri.fromParts(PACKAGE_SCHEME, context.getPackageName(), null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }



    /**
     * 华为 手机管家
     */
    public static void openHuaweiSystemManager(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            // Null when the package is absent or has no launcher activity; then nothing opens and
            // no fallback is tried.
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.huawei.systemmanager");
            if(launchIntent!=null){
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小米权限管理页面 miui.intent.action.LICENSE_MANAGER
     */
    public static void openMiuiPermissionManager(Context context){
        try {
            Intent i = new Intent("miui.intent.action.LICENSE_MANAGER");  //小米权限管理页面  miui.intent.action.LICENSE_MANAGER
            // A missing component makes startActivity throw, which routes control to the Settings
            // fallback below.
            ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
            i.setComponent(comp);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(localIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 华为受保护应用页面
     */
    public static void openHuaweiProtectedApps(Context context) {
        try {
            // No fallback here: without a handler for this action the exception is printed and
            // nothing opens.
            Intent intent = new Intent("huawei.intent.action.HSM_PROTECTED_APPS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 华为自启动管理页面，失败时打开手机管家
     */
    public static void openHuaweiBootManager(Context context) {
        try {
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            // Limiting the action to this package keeps other apps that declare it from being
            // chosen; any failure opens that package's launch screen instead.
            intent.setPackage("com.huawei.systemmanager");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openHuaweiSystemManager(context);
            e.printStackTrace();
        }
    }
}
