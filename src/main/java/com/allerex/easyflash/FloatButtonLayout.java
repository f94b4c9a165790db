/*
 * Root view of the floating overlay button. It passes touches to a GestureDetector driven by
 * FloatGestureListener, moves its window to the nearest screen edge after a configuration change,
 * and fades in or out on every visibility change. init records the orientation and writes the
 * short and long screen sides into the static ScreenSize fields that snapToEdge reads. width and
 * height come from onSizeChanged and keep the button inside the screen when it snaps to the right
 * or bottom edge.
 */
package com.allerex.easyflash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatButtonLayout
  extends FrameLayout
{
  boolean dragging;
  WindowManager windowManager;
  private ImageView floatImage;
  private Context context;
  private SharedPreferences preferences;
  private int orientation;
  /**
   * Measured size from onSizeChanged; zero until the first layout pass.
   */
  int width;
  int height;
  private GestureDetector gestureDetector;
  private FloatGestureListener gestureHandler;
  /**
   * Filled through setCallback and setListener.
   */
  LongPressListener callback;
  ClickListener listener;
  private static final String TAG = "FloatButtonLayout";
  
  public FloatButtonLayout(Context paramContext)
  {
    super(paramContext);
    context = paramContext;
    init();
  }
  
  public FloatButtonLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    context = paramContext;
    init();
  }
  
  // picks the screen edge closest to the given position
  private Direction computeEdge(int x, int y, int screenWidth, int screenHeight)
  {
    // Uses the window's top-left corner, not its centre, and compares it with the two nearest
    // edges; a tie goes to LEFT or RIGHT. On a 1080x1920 screen with x=900 and y=300: x>540 and
    // y<=960, and 1080-900=180 is not greater than 300, so the result is RIGHT.
    Direction localDirection = Direction.TOP;
    if (x > screenWidth / 2)
    {
      if (y > screenHeight / 2)
      {
        if (screenWidth - x > screenHeight - y) {
          localDirection = Direction.DOWN;
        } else {
          localDirection = Direction.RIGHT;
        }
      }
      else if (screenWidth - x > y) {
        localDirection = Direction.TOP;
      } else {
        localDirection = Direction.RIGHT;
      }
    }
    else if (y > screenHeight / 2)
    {
      // In the lower-left quarter x is the distance to the left edge. For x=100 and y=1800 the
      // code compares 100 with 1920-1800=120, so the result is LEFT.
      if (x > screenHeight - y) {
        localDirection = Direction.DOWN;
      } else {
        localDirection = Direction.LEFT;
      }
    }
    else if (x > y) {
      localDirection = Direction.TOP;
    } else {
      localDirection = Direction.LEFT;
    }
    return localDirection;
  }
  
  private void snapToEdge(WindowManager.LayoutParams paramLayoutParams)
  {
    int screenWidth;
    int screenHeight;
    // Outside portrait the ScreenSize values are swapped, which treats them as portrait
    // measurements.
    if (orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      screenWidth = ScreenSize.width;
      screenHeight = ScreenSize.height;
    }
    else
    {
      screenWidth = ScreenSize.height;
      screenHeight = ScreenSize.width;
    }
    // Only one coordinate changes. RIGHT sets x to screenWidth minus width and keeps y, so the
    // button stays at the same height.
    switch (computeEdge(paramLayoutParams.x, paramLayoutParams.y, screenWidth, screenHeight))
    {
    case LEFT: 
      paramLayoutParams.x = 0;
      break;
    case DOWN: 
      paramLayoutParams.y = (screenHeight - height);
      break;
    case RIGHT: 
      paramLayoutParams.x = (screenWidth - width);
      break;
    case TOP: 
      paramLayoutParams.y = 0;
    }
  }
  
  private void init()
  {
    preferences = context.getSharedPreferences("preferences_config", Context.MODE_PRIVATE);
    windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    gestureHandler = new FloatGestureListener(this);
    gestureDetector = new GestureDetector(context, gestureHandler);
    orientation = context.getResources().getConfiguration().orientation;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // min and max make ScreenSize.width the short side and ScreenSize.height the long side,
    // whatever the orientation at creation. The fields are static, so all instances share them.
    ScreenSize.width = Math.min(metrics.widthPixels, metrics.heightPixels);
    ScreenSize.height = Math.max(metrics.widthPixels, metrics.heightPixels);
  }
  
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    orientation = paramConfiguration.orientation;
    // The cast works because the view is added through WindowManager with
    // WindowManager.LayoutParams. The steps are: snap, apply with updateViewLayout, then play the
    // settle animation.
    WindowManager.LayoutParams localLayoutParams = (WindowManager.LayoutParams)getLayoutParams();
    snapToEdge(localLayoutParams);
    windowManager.updateViewLayout(this, localLayoutParams);
    settle();
  }
  
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // floatImage is bound here, so settle and setFloatImage only work after inflation has
    // finished.
    floatImage = findViewById(R.id.float_image_view);
  }
  
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
  }
  
  @SuppressLint({"NewApi"})
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // The drag flag is cleared before the detector sees the event.
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_UP: 
      dragging = false;
    }
    // Returns the detector's result, so whether the view keeps getting a gesture depends on what
    // FloatGestureListener answers for ACTION_DOWN.
    return gestureDetector.onTouchEvent(paramMotionEvent);
  }

  public void settle()
  {
    Animation localAnimation = AnimationUtils.loadAnimation(context, R.anim.float_image_view_settle);
    localAnimation.setAnimationListener(new SettleAnimationListener(this));
    // The animation runs on floatImage, not on the whole layout.
    floatImage.startAnimation(localAnimation);
  }

  public void setFloatImage(int resId)
  {
    floatImage.setImageResource(resId);
  }
  
  public void setCallback(LongPressListener paramLongPressListener)
  {
    callback = paramLongPressListener;
  }
  
  public void setListener(ClickListener paramClickListener)
  {
    listener = paramClickListener;
  }
  
  public void setVisibility(int visibility)
  {
    // Every call starts a 2-second fade, even when the visibility was already the same;
    // setFillAfter keeps the final alpha after the fade ends.
    super.setVisibility(visibility);
    AlphaAnimation localAlphaAnimation;
    // Only VISIBLE fades in; every other value fades out.
    if (visibility == VISIBLE) {
      localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    } else {
      localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    }
    localAlphaAnimation.setFillAfter(true);
    localAlphaAnimation.setDuration(2000L);
    startAnimation(localAlphaAnimation);
  }
}
