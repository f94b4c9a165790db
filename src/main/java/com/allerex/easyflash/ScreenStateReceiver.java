/*
 * Keeps the floating button, its icon and the service's foreground notification in step with
 * screen-off, screen-on and unlock broadcasts and three app-defined actions. Screen off and on
 * show the button when the LockSwitchSettings switch is on, with an icon taken from
 * FlashlightController.isTorchOn(); unlock always hides it. The show action toggles the switch
 * when auto-start is allowed and rewrites the notification, the close action recomputes visibility
 * from switch and keyguard, and the setting.show action turns the switch on. Every branch works
 * directly on the service's floatButtonLayout, windowManager, layoutParams and notification.
 */
package com.allerex.easyflash;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;

class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * The service must have created its button view, window manager, layout params and
     * notification before any broadcast arrives, because each branch uses them without a null
     * check.
     */
    final FlashLightServive service;

    ScreenStateReceiver(FlashLightServive service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared exactly and the branches are exclusive; an action matching none of
        // them does nothing.
        if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // 判断浮动小球是否已关闭
            if (LockSwitchSettings.getInstance().isEnabled(context)) {
                service.floatButtonLayout.setVisibility(View.VISIBLE);
                // 判断手电筒是否开启
                if (FlashlightController.isTorchOn()) {
                    service.floatButtonLayout.setFloatImage(R.drawable.iv_flashlight_open);
                } else {
                    service.floatButtonLayout.setFloatImage(R.drawable.iv_flashlight_close);
                }
                // 修改浮动小球的布局参数
                service.windowManager.updateViewLayout(service.floatButtonLayout,
                        service.layoutParams);
            }
        } else if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // 判断浮动小球是否已关闭
            if (LockSwitchSettings.getInstance().isEnabled(context)) {
                service.floatButtonLayout.setVisibility(View.VISIBLE);
                // On the one model matched below, the icon is always set to closed after screen-on
                // and the service is started again with isBootCompleted set, whatever the torch
                // state.
                String model = Build.MODEL;
                // 判断手电筒是否开启
                if (FlashlightController.isTorchOn() && !"HTC 7088".equalsIgnoreCase(model)) {
                    service.floatButtonLayout.setFloatImage(R.drawable.iv_flashlight_open);
                } else {
                    service.floatButtonLayout.setFloatImage(R.drawable.iv_flashlight_close);
                }
                if ("HTC 7088".equalsIgnoreCase(model)) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setComponent(new ComponentName(context, FlashLightServive.class));
                    serviceIntent.putExtra("isBootCompleted", true);
                    // Starting an already running service delivers the intent to its
                    // onStartCommand again instead of creating another instance.
                    context.startService(serviceIntent);
                }
                // 修改浮动小球的布局参数
                service.windowManager.updateViewLayout(service.floatButtonLayout,
                        service.layoutParams);
            }
        } else if (intent != null
                && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // Unlock hides the button whatever the switch says.
            service.floatButtonLayout.setVisibility(View.GONE);
            service.windowManager.updateViewLayout(service.floatButtonLayout,
                    service.layoutParams);
        } else if (intent != null
                && intent.getAction().equals(
                "com.allerex.easyflash.action.show")) {
            // 判断浮动小球是否已关闭
            boolean isLock = LockSwitchSettings.getInstance().isEnabled(context);

            // Only some devices have their auto-start permission checked: those whose normalised
            // version passes the regex or equals the short 2.3 form, and any device passing the
            // brand check, which overrides the version result. Elsewhere autoStartAllowed stays
            // true; a 2.2 version string, for example, fails both tests, and a null version is
            // stopped by the version != null guard.
            String version = DeviceRomUtils.getEmuiVersion();
            // Major version 3 and up, two-digit ones such as "EmotionUI_10.0" included.
            // getEmuiVersion returns 2.3 as "EMUI2.3", so it fails this test and matches the
            // second clause instead.
            boolean needsAutoStartCheck = !TextUtils.isEmpty(version)
                    && version.matches("EmotionUI_([3-9]|[1-9]\\d).*");
            boolean autoStartAllowed = true;
            if (version != null && (needsAutoStartCheck || "EMUI2.3".equalsIgnoreCase(version))) {
                autoStartAllowed = DeviceRomUtils.isAutoStartAllowed(service.getApplicationContext());
            }
            if (DeviceRomUtils.isXiaomi()) {
                autoStartAllowed = DeviceRomUtils.isAutoStartAllowed(service.getApplicationContext());
            }
            // Taken when the switch is on or auto-start is denied, and the button is hidden here.
            // With the setEnabled step below, the show action flips the switch only when
            // auto-start is allowed: isLock true turns it off, isLock false turns it on, and with
            // auto-start denied the stored value is kept while the button stays hidden.
            if (isLock || !autoStartAllowed) {
                // API 10 and below rebuild the notification with setLatestEventInfo and a
                // PendingIntent that re-sends this same show action, so tapping it toggles again;
                // newer versions only change the visibility of iv_open_float in the custom
                // RemoteViews.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.allerex.easyflash.action.show"), 0);
                    service.notification.setLatestEventInfo(context,
                            context.getResources().getString(R.string.app_name),
                            context.getResources().getString(R.string.msg_click_lock_show_switch), pi);
                    service.startForegroundCompat(FlashLightServive.NOTIFICATION_ID, service.notification);
                } else {
                    RemoteViews rv = service.notification.contentView;
                    rv.setViewVisibility(R.id.iv_open_float, View.INVISIBLE);
                    service.notification.contentView = rv;
                    // Re-posting as foreground with the same id is what pushes the edited
                    // RemoteViews to the shown notification.
                    service.startForegroundCompat(FlashLightServive.NOTIFICATION_ID, service.notification);
                }
                service.floatButtonLayout.setVisibility(View.GONE);
                service.windowManager.updateViewLayout(service.floatButtonLayout, service.layoutParams);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "ON");
                com.b.a.g.a(service.getApplicationContext(), "suspendedswitch", params);
                com.c.a.a_2.a(service.getApplicationContext(), "suspendedswitch", "ON", 1);
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.allerex.easyflash.action.show"), 0);
                    service.notification.setLatestEventInfo(context,
                            context.getResources().getString(R.string.app_name),
                            context.getResources().getString(R.string.msg_click_lock_hide_switch), pi);
                    service.startForegroundCompat(FlashLightServive.NOTIFICATION_ID, service.notification);
                } else {
                    RemoteViews rv = service.notification.contentView;
                    rv.setViewVisibility(R.id.iv_open_float, View.VISIBLE);
                    service.notification.contentView = rv;
                    service.startForegroundCompat(FlashLightServive.NOTIFICATION_ID, service.notification);
                }
                // The button appears only while the keyguard is up; with the device unlocked it
                // stays hidden even though the switch is being turned on.
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
                if(locked){
                    service.floatButtonLayout.setVisibility(View.VISIBLE);
                    // 修改浮动小球的布局参数
                    service.windowManager.updateViewLayout(service.floatButtonLayout, service.layoutParams);
                }else{
                    service.floatButtonLayout.setVisibility(View.GONE);
                    // 修改浮动小球的布局参数
                    service.windowManager.updateViewLayout(service.floatButtonLayout, service.layoutParams);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "OFF");
                com.b.a.g.a(service.getApplicationContext(), "suspendedswitch", params);
                com.c.a.a_2.a(service.getApplicationContext(), "suspendedswitch", "OFF", 1);
            }
            if (autoStartAllowed) {
                LockSwitchSettings.getInstance().setEnabled(context, !isLock);
            }
            // Both branches end by starting MainSplashActivity from the service as a new task.
            Intent splashIntent = new Intent();
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashIntent.setClass(context, MainSplashActivity.class);
            service.startActivity(splashIntent);
        } else if (intent != null
                && intent.getAction().equals("com.allerex.easyflash.action.close")) {

                boolean isLock = LockSwitchSettings.getInstance().isEnabled(context);

                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
                // Shown only when the switch is on and the keyguard is up; every other combination
                // hides it.
                if(locked && isLock){
                    service.floatButtonLayout.setVisibility(View.VISIBLE);
                    // 修改浮动小球的布局参数
                    service.windowManager.updateViewLayout(service.floatButtonLayout, service.layoutParams);
                }else{
                    service.floatButtonLayout.setVisibility(View.GONE);
                    // 修改浮动小球的布局参数
                    service.windowManager.updateViewLayout(service.floatButtonLayout, service.layoutParams);
                }

            com.b.a.g.b(context, "clicknoticebarclose");
            com.c.a.a_2.d(context, "clicknoticebarclose");
        } else if(intent!=null && intent.getAction().equals("com.allerex.easyflash.action.setting.show")){
            // Sent by TutorialService once auto-start is allowed. It sets the notification as the
            // show branch does when the switch ends up on, then enables the switch
            // unconditionally; the button's visibility is left as it is.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.allerex.easyflash.action.show"), 0);
                service.notification.setLatestEventInfo(context,
                        context.getResources().getString(R.string.app_name),
                        context.getResources().getString(R.string.msg_click_lock_hide_switch), pi);
                service.startForegroundCompat(FlashLightServive.NOTIFICATION_ID, service.notification);
            } else {
                RemoteViews rv = service.notification.contentView;
                rv.setViewVisibility(R.id.iv_open_float, View.VISIBLE);
                service.notification.contentView = rv;
                service.startForegroundCompat(FlashLightServive.NOTIFICATION_ID, service.notification);
            }

            LockSwitchSettings.getInstance().setEnabled(service.getApplicationContext(), true);
        }

    }
}
