/*
 * Runs the flashlight as a started service. Each start command either turns the camera light on
 * and enters the foreground with a notification, or turns it off and leaves the foreground,
 * alternating through turnOnNext. onCreate registers ScreenStateReceiver for screen, unlock and
 * three app actions, then adds a hidden FloatButtonLayout to a system overlay window placed where
 * FloatSettings says. The two foreground helpers choose between calling startForeground and
 * stopForeground directly and calling methods found by reflection. onDestroy saves the window
 * position, removes the overlay, turns the light off, unregisters the receiver and tells widgets
 * the light is closed.
 */
package com.allerex.easyflash;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.analytics.sdk.EventAgent;
import com.evtelin.agent.TrackingAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("InflateParams")
public class FlashLightServive
  extends Service
  implements SurfaceHolder.Callback
{
  /**
   * Rebuilt on each start command that turns the light on, then passed to startForegroundCompat.
   */
  Notification notification;
  private SurfaceHolder surfaceHolder;
  private NotificationCompat.Builder notificationBuilder;
  /**
   * Start and stop are looked up together on each turn-on start command; if either lookup fails,
   * both are set to null.
   */
  private Method startForegroundMethod;
  private Method stopForegroundMethod;
  /**
   * Keeps its earlier value when its lookup fails. The branches that post or cancel the
   * notification themselves use it.
   */
  private Method setForegroundMethod;
  /**
   * Fetched on each turn-on start command; only the setForeground branches use it.
   */
  private NotificationManager notificationManager;
  /**
   * windowManager, layoutParams and floatButtonLayout are created in addFloatView. onStartCommand
   * uses them to show the button, and onDestroy uses them to save the position and remove the
   * view.
   */
  WindowManager windowManager;
  WindowManager.LayoutParams layoutParams;
  FloatButtonLayout floatButtonLayout;
  /**
   * Parameter lists for getMethod. They must match the Service method signatures exactly, or the
   * lookup throws NoSuchMethodException.
   */
  private static final Class[] SET_FOREGROUND_SIGNATURE = { Boolean.TYPE };
  private static final Class[] START_FOREGROUND_SIGNATURE = { Integer.TYPE, Notification.class };
  private static final Class[] STOP_FOREGROUND_SIGNATURE = { Boolean.TYPE };
  /**
   * Start and stop use the same id, so cancel and stopForeground remove the notification that was
   * posted.
   */
  static final int NOTIFICATION_ID = 1;
  /**
   * When true, both foreground helpers use the reflected methods instead of checking the platform
   * version.
   */
  private boolean foregroundCompat = false;
  private ScreenStateReceiver screenReceiver;
  /**
   * Argument arrays reused on every reflective call, one slot for each parameter of the matching
   * signature; each call overwrites the previous values.
   */
  private Object[] setForegroundArgs = new Object[1];
  private Object[] startForegroundArgs = new Object[2];
  private Object[] stopForegroundArgs = new Object[1];
  /**
   * Set at the end of every onStartCommand: false after the light is turned on, true after it is
   * turned off, so successive start commands alternate between on and off.
   */
  boolean turnOnNext = true;
  
  /**
   * Returning null means clients cannot bind; start commands and broadcasts drive the service.
   */
  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }
  
  public void onCreate()
  {
    // Starting at true makes the first start command turn the light on.
    turnOnNext = true;
    screenReceiver = new ScreenStateReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.SCREEN_ON");
    localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
    localIntentFilter.addAction("android.intent.action.USER_PRESENT");
    localIntentFilter.addAction("com.allerex.easyflash.action.show");
    localIntentFilter.addAction("com.allerex.easyflash.action.close");
    localIntentFilter.addAction("com.allerex.easyflash.action.setting.show");
    // Priority only changes the order in which receivers get ordered broadcasts.
    localIntentFilter.setPriority(Integer.MAX_VALUE);
    registerReceiver(screenReceiver, localIntentFilter);
    addFloatView();
    super.onCreate();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // The position is saved before removeView, while layoutParams still holds the last placement.
    // A failed save is logged and the removal still happens.
    if ((windowManager != null) && (floatButtonLayout != null))
    {
      if (layoutParams != null) {
        try
        {
          Log.i("test", "X"+layoutParams.x+"Y"+layoutParams.y);
          FloatSettings.getInstance().saveFloatX(this,layoutParams.x);
          FloatSettings.getInstance().saveFloatY(this,layoutParams.y);
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
      }
      windowManager.removeView(floatButtonLayout);
    }
    // Wrapped so that an exception while turning off still lets unregisterReceiver and the final
    // broadcast run.
    try
    {
      FlashlightController.turnOff();
      FlashlightController.release();
      EventAgent.onEvent(getApplicationContext(), "FlashlightOFF");
      TrackingAgent.onEvent(getApplicationContext(), "FlashlightOFF");
      sendBroadcast(new Intent("com.allerex.easyflash.action.widget").putExtra("isOpen", false));
      stopForegroundCompat(NOTIFICATION_ID);
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    unregisterReceiver(screenReceiver);
    turnOnNext = false;
    // Sends the closed state again outside the try, so widgets get it even when the block above
    // threw before its own broadcast.
    sendBroadcast(new Intent("com.allerex.easyflash.action.widget").putExtra("isOpen", false));
  }
  
  /**
   * If getting the camera fails on the on path, MainActivity opens with isException set, and the
   * method still goes on to post the foreground notification.
   */
  public int onStartCommand(Intent paramIntent, int flags, int startId)
  {
    boolean bootCompleted = paramIntent.getBooleanExtra("isBootCompleted", false);
    // A boot-completed start always turns the light off, whatever turnOnNext says.
    if ((!turnOnNext) || (bootCompleted))
    {
      FlashlightController.turnOff();
      FlashlightController.release();
      EventAgent.onEvent(getApplicationContext(), "FlashlightOFF");
      TrackingAgent.onEvent(getApplicationContext(), "FlashlightOFF");
      sendBroadcast(new Intent("com.allerex.easyflash.action.widget").putExtra("isOpen", false));
      stopForegroundCompat(NOTIFICATION_ID);
    }
    else
    {
      try
      {
        sendBroadcast(new Intent("com.allerex.easyflash.action.widget").putExtra("isOpen", true));
        // getCamera is called before turnOn; the off path likewise calls turnOff before release.
        FlashlightController.getCamera(this);
        FlashlightController.turnOn(this);
        EventAgent.onEvent(getApplicationContext(), "FlashlightON");
        TrackingAgent.onEvent(getApplicationContext(), "FlashlightON");
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        Intent localIntent = new Intent();
        // NEW_TASK is needed because a Service, not an Activity, starts this activity.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.putExtra("isException", true);
        localIntent.setClass(this, MainActivity.class);
        startActivity(localIntent);
      }
      notificationManager = ((NotificationManager)getSystemService(NOTIFICATION_SERVICE));
      try
      {
        // getMethod also finds public methods inherited from Service, so both lookups succeed when
        // the platform declares them with these signatures.
        startForegroundMethod = FlashLightServive.class.getMethod("startForeground", START_FOREGROUND_SIGNATURE);
        stopForegroundMethod = FlashLightServive.class.getMethod("stopForeground", STOP_FOREGROUND_SIGNATURE);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        stopForegroundMethod = null;
        startForegroundMethod = null;
      }
      try
      {
        // If this lookup fails while startForeground is missing too, the start command ends with
        // IllegalStateException before any notification is built.
        setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_SIGNATURE);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        if (startForegroundMethod == null) {
          throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
        }
      }
      // Chooses the notification wording on old platforms, and whether the open-float icon is
      // visible on newer ones.
      boolean lockSwitchOn = LockSwitchSettings.getInstance().isEnabled(this);
      // On API 10 and below the notification gets its text from setLatestEventInfo instead of the
      // custom layout.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
      {
        notification = new Notification();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();
        // Tapping the notification broadcasts the show action, which ScreenStateReceiver was
        // registered for in onCreate.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.allerex.easyflash.action.show"), 0);
        if (lockSwitchOn) {
          notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), getResources().getString(R.string.msg_click_lock_hide_switch), localPendingIntent);
        } else {
          notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), getResources().getString(R.string.msg_click_lock_show_switch), localPendingIntent);
        }
        startForegroundCompat(NOTIFICATION_ID, notification);
      }
      else
      {
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        RemoteViews localRemoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        localRemoteViews.setOnClickPendingIntent(R.id.ll_open_float, PendingIntent.getBroadcast(this, 0, new Intent("com.allerex.easyflash.action.show"), 0));
        // Both PendingIntents use request code 0, but one is a broadcast and one an activity, so
        // neither replaces the other.
        localRemoteViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).putExtra("isClose", true), 0));
        // INVISIBLE, not GONE, so the icon keeps its space when the lock switch is off.
        if (lockSwitchOn) {
          localRemoteViews.setViewVisibility(R.id.iv_open_float, View.VISIBLE);
        } else {
          localRemoteViews.setViewVisibility(R.id.iv_open_float, View.INVISIBLE);
        }
        notificationBuilder.setContent(localRemoteViews);
        notification = notificationBuilder.build();
        // Plain assignment replaces any flags the builder set, leaving only
        // FLAG_FOREGROUND_SERVICE.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        startForegroundCompat(NOTIFICATION_ID, notification);
      }
    }
    // After the off path (a boot start included) the next start turns the light on, and after the
    // on path it turns it off.
    turnOnNext = bootCompleted || (!turnOnNext);
    // Read again here because lockSwitchOn exists only inside the on branch, while this check also
    // runs after the off path.
    boolean showSwitch = LockSwitchSettings.getInstance().isEnabled(this);
    // True while the lock screen is shown and input is restricted.
    boolean locked = ((KeyguardManager)getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    // The button appears only on a boot start with the switch enabled and the device locked; any
    // other start leaves its visibility as it was.
    if ((bootCompleted) && (showSwitch) && (locked))
    {
      floatButtonLayout.setVisibility(View.VISIBLE);
      windowManager.updateViewLayout(floatButtonLayout, layoutParams);
    }
    // Not sticky, so the system does not restart the service with a null intent after killing it.
    return START_NOT_STICKY;
  }
  
  // foreground handling that falls back to reflection on old platforms
  void startForegroundCompat(int id, Notification paramNotification)
  {
    // On the reflective path, startForeground is called if it was found. Otherwise
    // setForeground(true) is called and the notification is posted through NotificationManager.
    if (foregroundCompat)
    {
      if (startForegroundMethod != null)
      {
        startForegroundArgs[0] = Integer.valueOf(id);
        startForegroundArgs[1] = paramNotification;
        invokeMethod(startForegroundMethod, startForegroundArgs);
      }
      else
      {
        setForegroundArgs[0] = Boolean.valueOf(true);
        invokeMethod(setForegroundMethod, setForegroundArgs);
        notificationManager.notify(id, paramNotification);
      }
    }
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
    {
      startForeground(id, paramNotification);
    }
    else
    {
      setForegroundArgs[0] = Boolean.valueOf(true);
      invokeMethod(setForegroundMethod, setForegroundArgs);
      notificationManager.notify(id, paramNotification);
    }
  }
  
  void stopForegroundCompat(int id)
  {
    // Works like startForegroundCompat in reverse. stopForeground(true) also removes the
    // notification, while the fallback cancels it first and then clears the foreground flag.
    if (foregroundCompat)
    {
      if (stopForegroundMethod != null)
      {
        stopForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(stopForegroundMethod, stopForegroundArgs);
      }
      else
      {
        notificationManager.cancel(id);
        setForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(setForegroundMethod, setForegroundArgs);
      }
    }
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
    {
      stopForeground(true);
    }
    else
    {
      notificationManager.cancel(id);
      setForegroundArgs[0] = Boolean.FALSE;
      invokeMethod(setForegroundMethod, setForegroundArgs);
    }
  }
  
  void invokeMethod(Method paramMethod, Object[] args)
  {
    // Only exceptions thrown by the invoked method or by access checks are caught. They are
    // logged, and the caller goes on as if the call succeeded.
    try
    {
      paramMethod.invoke(this, args);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      Log.w("ApiDemos", "Unable to invoke method", localInvocationTargetException);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      Log.w("ApiDemos", "Unable to invoke method", localIllegalAccessException);
    }
  }
  
  @SuppressLint("ClickableViewAccessibility")
  private void addFloatView()
  {
    windowManager = ((WindowManager)getSystemService(WINDOW_SERVICE));
    // TYPE_SYSTEM_ERROR is an overlay above other windows.
    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
    // The type and format given to the constructor are set again here; TRANSLUCENT replaces the
    // TRANSPARENT format passed above.
    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    // Not touch-modal, so touches outside the button reach the windows behind it.
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    // WRAP_CONTENT sizes the window to the button, so the window covers only the button.
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // x and y are offsets from the top-left corner.
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    // restore the last saved position of the floating button
    layoutParams.y= FloatSettings.getInstance().getFloatY(getApplicationContext());
    layoutParams.x= FloatSettings.getInstance().getFloatX(getApplicationContext());
    // Uses the platform toast animation when the window appears and disappears.
    layoutParams.windowAnimations=android.R.style.Animation_Toast;
    // Inflated with no parent because the window manager hosts it; the root of the layout must be
    // a FloatButtonLayout or the cast fails.
    floatButtonLayout = (FloatButtonLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_button_layout, null);
    surfaceHolder = ((SurfaceView)floatButtonLayout.findViewById(R.id.sfPreview)).getHolder();
    // The service gets the preview surface's callbacks, and all three are empty below.
    surfaceHolder.addCallback(this);
    // Starts hidden until a start command shows it.
    floatButtonLayout.setVisibility(View.GONE);
    windowManager.addView(floatButtonLayout, layoutParams);
    // The click listener gets this service and is attached after addView.
    floatButtonLayout.setListener(new SuspendedButtonListener(this));
  }		
  
  /**
   * Surface size, creation and destruction are all ignored.
   */
  public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int format, int width, int height) {}
  
  public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {}
  
  public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {}
}
