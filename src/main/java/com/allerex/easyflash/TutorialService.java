/*
 * Polls on the IntentService worker thread until auto-start is allowed, sleeping one second after
 * each failed check. On success it broadcasts setting.show, opens EmptyActivity in a cleared new
 * task and, on one vendor UI version, restarts FlashLightServive; after the last check it stops
 * without any notice.
 */
package com.allerex.easyflash;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class TutorialService extends IntentService {
    public TutorialService() {
        super("TutorialService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 每秒检查一次，直到权限被允许
        int i = 0;
        // i runs from 0 to 120, so up to 121 checks, about two minutes while the sleeps are not
        // interrupted.
        while (i <= 120) {
            if (DeviceRomUtils.isAutoStartAllowed(getApplicationContext())) {
                sendBroadcast(new Intent("com.allerex.easyflash.action.setting.show"));
                Intent emptyIntent = new Intent(TutorialService.this, EmptyActivity.class);
                emptyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // CLEAR_TASK, available from API 11, empties the target task before
                    // EmptyActivity starts in it.
                    emptyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(emptyIntent);
                if (DeviceRomUtils.isMiuiV5()) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(TutorialService.this, FlashLightServive.class);
                    // Stopping first makes the start create the service afresh instead of only
                    // delivering another start.
                    stopService(serviceIntent);
                    startService(serviceIntent);
                }
                return;
            } else {
                try {
                    Log.i("debug_info", "onHandleIntent:" + i);
                    Thread.sleep(1000);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();//中断状态
                }
            }
        }
        stopSelf();
    }
}
