package com.allerex.easyflash;

import android.content.Intent;

import java.util.HashMap;

/**
 * Floating-button tap handler. It always opens MainActivity, then sets the icon and event label
 * from service.turnOnNext.
 */
class SuspendedButtonListener implements ClickListener {
    final FlashLightServive service;

    SuspendedButtonListener(FlashLightServive service) {
        this.service = service;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(service, MainActivity.class);
        service.startActivity(intent);
        // turnOnNext is read right after startActivity returns, before MainActivity's callbacks
        // have run on this thread.
        if (service.turnOnNext) {
            service.floatButtonLayout.setFloatImage(R.drawable.iv_flashlight_open);
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "ON");
            com.b.a.g.a(service.getApplicationContext(), "suspendedbutton", params);
            com.c.a.a_2.a(service.getApplicationContext(), "suspendedbutton", "ON", 1);
        } else {
            service.floatButtonLayout.setFloatImage(R.drawable.iv_flashlight_close);
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "OFF");
            com.b.a.g.a(service.getApplicationContext(), "suspendedbutton", params);
            com.c.a.a_2.a(service.getApplicationContext(), "suspendedbutton", "OFF", 1);
        }
    }
}
