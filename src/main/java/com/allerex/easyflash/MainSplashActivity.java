/*
 * Checks whether the ROM lets the app start by itself and, when it does not, opens the vendor
 * screen that matches the ROM with a tip over it; the activity always finishes in onCreate.
 */
package com.allerex.easyflash;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened after every show action. Where the ROM's auto-start is not allowed, it opens that ROM's
 * auto-start screen and the matching tip over it; then it finishes without showing anything.
 */
public class MainSplashActivity extends Activity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (!DeviceRomUtils.isAutoStartAllowed(this))
    {
      // Only the first ROM check that matches acts; a ROM none of the three recognises gets no
      // screen at all.
      if (DeviceRomUtils.isMiuiV5())
      {
        DeviceRomUtils.openAppPermissionSettings(this);
        ETGuildTipActivity.launch(this, ETGuildTipActivity.TYPE_AUTOSTART_MIUI_V5);
      }
      else if (DeviceRomUtils.isMiuiV6Or7())
      {
        DeviceRomUtils.openMiuiPermissionManager(this);
        ETGuildTipActivity.launch(this, ETGuildTipActivity.TYPE_AUTOSTART_MIUI_V6);
      }
      else if (DeviceRomUtils.getEmuiVersion() != null)
      {
        DeviceRomUtils.openHuaweiBootManager(this);
        ETGuildTipActivity.launch(this, ETGuildTipActivity.TYPE_AUTOSTART_EMUI);
      }
    }
    finish();
  }
}
