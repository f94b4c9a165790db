/*
 * Holds identifiers for an app install and its device: app name, channel, device id, a generated
 * uuid, MAC address, model, OS version and brand. The context constructor fills the device fields
 * from DeviceUtils. The copy constructor carries over only deviceId, channelName and appName, and
 * the seven-argument constructor takes stored values. isValid looks only at deviceId, while equals
 * and hashCode use seven fields and leave out brand and context, so two objects that differ only
 * in brand are equal.
 */
package com.evtelin.agent.model;

import android.content.Context;
import android.util.Log;

import com.evtelin.agent.util.DeviceUtils;

public class DeviceInfo
{
  private String deviceId;
  private String channelName;
  private String appName;
  private String macAddress;
  private String model;
  private String osVersion;
  private String uuid;
  private String brand;
  /**
   * Set only by the first constructor; the other two leave it null.
   */
  private Context context;
  
  public DeviceInfo(String appName, String channelName, String deviceId, Context paramContext)
  {
    this.appName = appName;
    this.channelName = channelName;
    this.deviceId = deviceId;
    context = paramContext;
    // A new uuid is made on each construction, so two objects built from the same arguments differ
    // in uuid and are not equal.
    uuid = DeviceUtils.createUuid();
    macAddress = DeviceUtils.getMacAddress(paramContext);
    model = DeviceUtils.getModel(paramContext);
    osVersion = DeviceUtils.getOsVersion(paramContext);
    brand = DeviceUtils.getBrand(paramContext);
  }
  
  public DeviceInfo(DeviceInfo paramDeviceInfo)
  {
    // A null source gives empty strings for the three identifiers. In either case uuid, MAC,
    // model, OS version and brand stay null.
    if (paramDeviceInfo == null)
    {
      deviceId = "";
      channelName = "";
      appName = "";
    }
    else
    {
      deviceId = paramDeviceInfo.getDeviceId();
      channelName = paramDeviceInfo.getChannelName();
      appName = paramDeviceInfo.getAppName();
    }
  }
  
  /**
   * Takes every field except brand and context, which stay null.
   */
  public DeviceInfo(String appName, String channelName, String deviceId, String uuid, String macAddress, String osVersion, String model)
  {
    this.appName = appName;
    this.channelName = channelName;
    this.deviceId = deviceId;
    this.uuid = uuid;
    this.macAddress = macAddress;
    this.osVersion = osVersion;
    this.model = model;
  }
  
  public void setUuid(String uuid)
  {
    this.uuid = uuid;
  }
  
  public boolean isValid()
  {
    // Rejects a null id, an empty id, or any id with a hyphen: "abc-1" is invalid and "abc1" is
    // valid. The rejected value is logged.
    if ((this.deviceId == null) || (this.deviceId.contains("-")) || (this.deviceId.equals("")))
    {
      Log.d("test", String.valueOf(this.deviceId));
      return false;
    }
    return true;
  }
  
  public String getUuid()
  {
    return uuid;
  }
  
  public void setMacAddress(String macAddress)
  {
    this.macAddress = macAddress;
  }
  
  public String getMacAddress()
  {
    return macAddress;
  }
  
  public void setOsVersion(String osVersion)
  {
    this.osVersion = osVersion;
  }
  
  public String getOsVersion()
  {
    return osVersion;
  }
  
  public void setModel(String model)
  {
    this.model = model;
  }
  
  public String getModel()
  {
    return model;
  }
  
  public void setAppName(String appName)
  {
    this.appName = appName;
  }
  
  public String getAppName()
  {
    return appName;
  }
  
  public void setChannelName(String channelName)
  {
    this.channelName = channelName;
  }
  
  public String getChannelName()
  {
    return channelName;
  }
  
  public void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }
  
  public String getDeviceId()
  {
    return deviceId;
  }
  
  public void setBrand(String brand)
  {
    this.brand = brand;
  }
  
  public boolean equals(Object paramObject)
  {
    boolean equal = true;
    // Fields are compared in this order: deviceId, MAC, model, appName, channelName, uuid,
    // osVersion. A field that is null in both objects counts as a match, and the first mismatch
    // returns false.
    if (this != paramObject)
    {
      if (paramObject == null)
      {
        equal = false;
      }
      else if (getClass() != paramObject.getClass())
      {
        // The classes must match exactly, so a subclass instance is never equal to a DeviceInfo.
        equal = false;
      }
      else
      {
        DeviceInfo other = (DeviceInfo)paramObject;
        if (deviceId == null)
        {
          if (other.deviceId != null) {
            return false;
          }
        }
        else if (!deviceId.equals(other.deviceId)) {
          return false;
        }
        if (macAddress == null)
        {
          if (other.macAddress != null) {
            return false;
          }
        }
        else if (!macAddress.equals(other.macAddress)) {
          return false;
        }
        if (model == null)
        {
          if (other.model != null) {
            return false;
          }
        }
        else if (!model.equals(other.model)) {
          return false;
        }
        if (appName == null)
        {
          if (other.appName != null) {
            return false;
          }
        }
        else if (!appName.equals(other.appName)) {
          return false;
        }
        if (channelName == null)
        {
          if (other.channelName != null) {
            return false;
          }
        }
        else if (!channelName.equals(other.channelName)) {
          return false;
        }
        if (uuid == null)
        {
          if (other.uuid != null) {
            return false;
          }
        }
        else if (!uuid.equals(other.uuid)) {
          return false;
        }
        if (osVersion == null)
        {
          if (other.osVersion != null) {
            equal = false;
          }
        }
        else {
          equal = osVersion.equals(other.osVersion);
        }
      }
    }
    return equal;
  }
  
  public String getBrand()
  {
    return brand;
  }
  
  public int hashCode()
  {
    // Uses the same seven fields as equals, with null counted as 0, so equal objects get equal
    // hashes. With all fields null the steps give 961, 29791, 923521, 28629151, 887503681, then
    // 27512614111, which int overflow wraps to 1742810335.
    int j = (deviceId == null) ? 0 : deviceId.hashCode();
    int k = (j + 31) * 31;
    j = ((macAddress == null ? 0 : macAddress.hashCode()) + k) * 31;
    k = ((model == null ? 0 : model.hashCode()) + j) * 31;
    j = ((appName == null ? 0 : appName.hashCode()) + k) * 31;
    k = ((channelName == null ? 0 : channelName.hashCode()) + j) * 31;
    j = ((uuid == null ? 0 : uuid.hashCode()) + k) * 31;
    k = (osVersion == null) ? 0 : osVersion.hashCode();
    return j + k;
  }
}
