/*
 * Entry activity with two modes chosen in onCreate. If the device reports a flash and the launch
 * has no isException extra, it starts FlashLightServive and onResume finishes it at once.
 * Otherwise it shows a full-screen layout as a screen light, raising window brightness to full on
 * resume and restoring the saved level on pause. flashSupported and exceptionLaunch carry that
 * choice to the lifecycle callbacks. The first run also requests a home-screen shortcut.
 */
package com.allerex.easyflash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class MainActivity extends Activity {
    /**
     * Window brightness from before the override; restoreBrightness writes it back.
     */
    private float savedBrightness;
    private boolean flashSupported = true;
    private boolean exceptionLaunch;

    public static final String analyticsUrl = "http://stats.example/analysis/index.php?";

    /**
     * 检查服务是否开启
     */
    private boolean isFlashServiceRunning() {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the limit on listed services; matching is by exact class name.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if ("com.allerex.easyflash.FlashLightServive".equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 恢复屏幕亮度
     */
    public void restoreBrightness() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A saved value of -1 (BRIGHTNESS_OVERRIDE_NONE), the window default, hands brightness
        // back to the system setting.
        lp.screenBrightness = savedBrightness;
        getWindow().setAttributes(lp);
    }

    /**
     * 设置屏幕亮度
     */
    public void setBrightness(float val) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Saves the current value first, so two calls in a row without a restore in between save
        // the override: two calls with 1.0f leave savedBrightness at 1.0.
        savedBrightness = lp.screenBrightness;
        lp.screenBrightness = val;
        getWindow().setAttributes(lp);
    }

    /**
     * 保存当前屏幕亮度
     */
    public void saveBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        savedBrightness = lp.screenBrightness;
        getWindow().setAttributes(lp);
    }

    /**
     * 添加快捷方式
     */
    public void addShortcut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        shortcut.putExtra("duplicate", false);
        //快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        //快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        //快捷方式响应的意图
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        sendBroadcast(shortcut);
    }

    public void initStatistics() {
        com.c.a.a_2.c(true);
        com.c.a.a_2.d(true);
        //设置服务器发布数据的地址
        com.c.a.a_2.a(analyticsUrl);
        com.c.a.a_2.a(this, 0);
        com.c.a.a_2.a(this, com.c.a.a.b.j(this));
        com.c.a.a_2.h(this);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.b.a.g.d(this);

        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The flag is stored right after the broadcast whether or not a launcher added the icon,
        // so the shortcut is requested only once until app data is cleared.
        boolean isShortCut = sharedPreferences.getBoolean("isShortCut", false);
        if (!isShortCut) {
            addShortcut();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isShortCut", true);
            edit.commit();
        }

        // An isClose extra also sends the close action, which ScreenStateReceiver handles by
        // showing or hiding the floating button from keyguard and switch state.
        if (getIntent().getBooleanExtra("isClose", false)) {
            Intent intent = new Intent();
            intent.setAction("com.allerex.easyflash.action.close");
            sendBroadcast(intent);
        }

        flashSupported = FlashlightController.hasFlashFeature(this);
        exceptionLaunch = getIntent().getBooleanExtra("isException", false);
        if (flashSupported && !exceptionLaunch) {

            Intent intent = new Intent();
            intent.setClass(this, FlashLightServive.class);
            startService(intent);
        } else {
            /**去标题*/
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            /**全屏*/
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestWindowFeature above must run before setContentView, which otherwise throws
            // AndroidRuntimeException.
            setContentView(R.layout.activity_home);
            // Captures brightness before onResume raises it.
            saveBrightness();


            //屏幕亮
            Intent intent = new Intent();
            intent.setClass(this, FlashLightServive.class);
            // A running flash service is stopped so the two modes do not run at the same time.
            if (isFlashServiceRunning()) {
                stopService(intent);
            }

            com.b.a.g.b(getApplicationContext(), "ScreenLightON");
            com.c.a.a_2.d(getApplicationContext(), "ScreenLightON");
        }
        initStatistics();
    }

    @Override
    public void onPause() {
        super.onPause();

        com.b.a.g.a(this);
        com.c.a.a_2.b(this);
        // Restores only in screen-light mode, the branch in which onResume raised brightness.
        if (!flashSupported || exceptionLaunch) {
            restoreBrightness();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        com.b.a.g.b(this);
        com.c.a.a_2.c(this);
        if (flashSupported && !exceptionLaunch) {
            finish();
        } else {
            // 1.0f is full brightness for this window only; the system setting is left untouched.
            setBrightness(1.0f);
        }
    }
}
