/*
 * Shows a tip screen whose message is picked by an integer type from the launching intent, and
 * restarts TutorialService each time it is created. launch puts the type into the "type" extra,
 * and onCreate reads it back with TYPE_EMUI_30 as the default. The stored type also decides how
 * the screen can be left: the back key and root-view taps both go through finishIfDismissible,
 * which closes the screen only for types 10 to 13.
 */
package com.allerex.easyflash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;

public class ETGuildTipActivity extends Activity
{
  /**
   * finishIfDismissible checks the range 10 to 13 with less-than and greater-than, so changing
   * these four values changes which tips can be closed.
   */
  public static final int TYPE_EMUI_30 = 10;
  public static final int TYPE_EMUI_23 = 11;
  public static final int TYPE_MIUI_V5 = 12;
  public static final int TYPE_MIUI_V6 = 13;
  public static final int TYPE_AUTOSTART_EMUI = 14;
  public static final int TYPE_AUTOSTART_EMUI_ALT = 15;
  public static final int TYPE_AUTOSTART_MIUI_V6 = 18;
  public static final int TYPE_EMUI_GUILD_DES = 19;
  public static final int TYPE_NOTIFICATION_HINT = 20;
  public static final int TYPE_AUTOSTART_MIUI_V5 = 17;
  public static final int TYPE_EXTRA_16 = 16;
  private TextView messageView;
  /**
   * Set once in onCreate and read by finishIfDismissible after that.
   */
  private int type;
  private ImageView background;
  
  /**
   * Zero and negative types are ignored without error. FLAG_ACTIVITY_NEW_TASK is what a
   * non-Activity context such as a service needs to start an activity.
   */
  public static void launch(Context paramContext, int type)
  {
    if (type > 0)
    {
      Intent localIntent = new Intent(paramContext, ETGuildTipActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.putExtra("type", type);
      paramContext.startActivity(localIntent);
    }
  }
  
  /**
   * Compares each running service with the TutorialService class name, given as a string;
   * Integer.MAX_VALUE asks for the list with no size cap.
   */
  private boolean isTutorialServiceRunning()
  {
    Iterator<ActivityManager.RunningServiceInfo> localIterator = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
    while (localIterator.hasNext()) {
      if ("com.allerex.easyflash.TutorialService".equals(localIterator.next().service.getClassName())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * For type 14, 15, 19 or 20 this returns without finishing, so neither back nor a tap closes the
   * screen.
   */
  public void finishIfDismissible()
  {
    if ((type < TYPE_EMUI_30) || (type > TYPE_MIUI_V6)) {
      return;
    }
    finish();
  }
  
  /**
   * super.onBackPressed is not called, so the default back handling, which would finish the
   * activity, never runs.
   */
  public void onBackPressed()
  {
    finishIfDismissible();
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Android takes this only before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.et_guildtip_layout);
    messageView = findViewById(R.id.messageView);
    background = findViewById(R.id.iv_baikuang);
    // An intent without the extra gets type 10, which also keeps the background image visible.
    type = getIntent().getIntExtra("type", TYPE_EMUI_30);
    if (type == TYPE_MIUI_V5)
    {
      // Html.fromHtml parses markup in these string resources. The autostart message for types 14
      // and 15 and the notification hint are set as plain text.
      messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_miui_v5)));
    }
    else if (type == TYPE_MIUI_V6)
    {
      messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_miui_v6)));
    }
    else if (type == TYPE_EMUI_23)
    {
      messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_emui_23)));
    }
    else if (type == TYPE_EMUI_30)
    {
      messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_emui_30)));
      background.setVisibility(View.VISIBLE);
    }
    else if ((type != TYPE_AUTOSTART_EMUI) && (type != TYPE_AUTOSTART_EMUI_ALT))
    {
      if (type == TYPE_AUTOSTART_MIUI_V5)
      {
        messageView.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v5)));
      }
      else if (type == TYPE_AUTOSTART_MIUI_V6)
      {
        messageView.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));
      }
      else if (type == TYPE_EMUI_GUILD_DES)
      {
        messageView.setText(Html.fromHtml(getString(R.string.message_emui_guildtip_des)));
      }
      else if (type == TYPE_NOTIFICATION_HINT)
      {
        messageView.setText(R.string.str_notification_message_hint);
      }
    }
    else
    {
      messageView.setText(R.string.message_autostart_emui);
    }
    // restart the tutorial service so it picks up the new guide
    if (isTutorialServiceRunning()) {
      stopService(new Intent(this, TutorialService.class));
    }
    // Runs in both cases, after the stop if the service was already running.
    startService(new Intent(this, TutorialService.class));
    // Only type 10 keeps the background image.
    if (type != TYPE_EMUI_30) {
      background.setVisibility(View.GONE);
    }
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  /**
   * Has the public void method(View) signature that a layout android:onClick attribute requires.
   * Taps follow the same type rule as the back key.
   */
  public void rootViewClick(View paramView)
  {
    finishIfDismissible();
  }
}
