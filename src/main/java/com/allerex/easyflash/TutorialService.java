package com.allerex.easyflash;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Polls isAutoStartAllowed once a second for up to 121 checks (i from 0 through 120), about two
 * minutes. On the first success it broadcasts setting.show, opens EmptyActivity as a new task and
 * returns.
 */
public class TutorialService extends IntentService {
    public TutorialService() {
        super("TutorialService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 每秒检查一次，直到权限被允许
        int i = 0;
        while (i <= 120) {
            if (DeviceRomUtils.isAutoStartAllowed(getApplicationContext())) {
                sendBroadcast(new Intent("com.allerex.easyflash.action.setting.show"));
                Intent intent2 = new Intent(TutorialService.this, EmptyActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent2);
                if (DeviceRomUtils.isMiuiV5()) {
                    Intent intent1 = new Intent();
                    intent1.setClass(TutorialService.this, FlashLightServive.class);
                    // Stop then start, so the service's start handling runs again after permission
                    // is granted.
                    stopService(intent1);
                    startService(intent1);
                }
                return;
            } else {
                try {
                    Log.i("debug_info", "onHandleIntent:" + i);
                    Thread.sleep(1000);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that the caught exception cleared.
                    Thread.currentThread().interrupt();//中断状态
                }
            }
        }
        stopSelf();
    }
}
