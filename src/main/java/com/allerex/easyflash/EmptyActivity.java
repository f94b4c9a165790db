/*
 * Finishes itself as soon as it is created and shows no content.
 */
package com.allerex.easyflash;

import android.app.Activity;
import android.os.Bundle;

public class EmptyActivity
  extends Activity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    finish();
  }
}
