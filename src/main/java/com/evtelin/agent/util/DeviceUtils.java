/*
 * Static helpers that return a new random UUID, the Wi-Fi MAC address, and the model, OS release
 * and brand from Build. Of the Context parameters, only getMacAddress reads its own.
 */
package com.evtelin.agent.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.UUID;

/**
 * Reads the running device's identity for DeviceInfo.
 */
public class DeviceUtils
{
  /**
   * A new random uuid on every call.
   */
  public static String createUuid()
  {
    return UUID.randomUUID().toString();
  }

  public static String getMacAddress(Context paramContext)
  {
    // The WifiManager is taken from the application context, so it is not tied to a short-lived
    // caller such as an activity.
    WifiManager wifiManager = (WifiManager)paramContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    return wifiManager.getConnectionInfo().getMacAddress();
  }

  public static String getModel(Context paramContext)
  {
    return Build.MODEL;
  }

  public static String getOsVersion(Context paramContext)
  {
    return Build.VERSION.RELEASE;
  }

  public static String getBrand(Context paramContext)
  {
    return Build.BRAND;
  }
}
