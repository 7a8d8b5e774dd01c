/*
 * Shows a draggable button in a system overlay window above other apps through a single shared
 * instance. initLayoutParams must run before showFloatWindow, since it sets up the WindowManager
 * and the layout params that showing and dragging then reuse and change. Each drag moves the
 * window, and its position is stored in SpUtil when the finger lifts, so the next initLayoutParams
 * puts it back in the same place. A short tap on the button reopens HomeAty while the app is in
 * the background, and stopFloatingService stops the separate FloatingButtonService.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.cynemex.base.ActivityLifecycleTracker;
import com.cynemex.base.utils.ScreenUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.floatwindows.FloatingButtonService;
import com.cynemex.driver.module.home.HomeAty;

import szaz.taxi.driver.R;

public class FloatWindowManager {

    /**
     * Set by initLayoutParams and shared by showing, dragging and hiding; they stay null until
     * that call.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Holds the overlay only while it is shown; hideFloatWindow clears it so a second hide does
     * nothing.
     */
    private View floatView;

    private static volatile FloatWindowManager instance;


    public void stopFloatingService(Context context) {
        Intent intent = new Intent(context, FloatingButtonService.class);
        context.stopService(intent);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create only
     * one instance.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void initLayoutParams(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //区分Android版本之间的悬浮窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //设置悬浮框不获取焦点，不阻断事件
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = ScreenUtils.dp2px(context, 600f);
        layoutParams.height = ScreenUtils.dp2px(context, 600f);

        // A stored 0 is read as "no saved position", so a window dragged exactly to x = 0 goes
        // back to the default; on a 1080 px wide screen that default is (int)(1080 * 0.78) = 842.
        if (SpUtil.getInstance().getMovedX() == 0) {
            //默认值靠屏幕右侧
            layoutParams.x = (int) (ScreenUtils.getScreenWidth(context) * 0.78);
        } else {
            //获取缓存的值
            layoutParams.x = (int) SpUtil.getInstance().getMovedX();
        }

        if (SpUtil.getInstance().getMovedY() == 0) {
            layoutParams.y = (int) (ScreenUtils.getScreenHeight(context) * 0.68);
        } else {
            layoutParams.y = (int) SpUtil.getInstance().getMovedY();
        }



    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showFloatWindow(Context context) {
        // Without overlay permission nothing is added and floatView stays null, so a later
        // hideFloatWindow does nothing.
        if (Settings.canDrawOverlays(context)) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            floatView = layoutInflater.inflate(R.layout.float_windows_layout, null, false);

            windowManager.addView(floatView, layoutParams);
            floatView.setOnTouchListener(new FloatTouchListener());

            floatView.setOnClickListener(v -> {
                // Opens HomeAty at index 1 while the app is in the background, where the button
                // shows. NEW_TASK is needed because the context may not be an Activity.
                if(ActivityLifecycleTracker.isBackground){
                    //显示返回首页
                    Intent intent = new Intent(context, HomeAty.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", 1);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void hideFloatWindow(){
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    /**
     * Separates drags from taps using the press time: the value onTouch returns decides whether
     * the view's click handling still gets the event.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        private int lastRawX;
        private int lastRawY;
        private boolean isLongPress;
        private long upTime;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view moves with its window, so
                    // coordinates relative to the view would shift during the drag.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    isLongPress = false;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newTouchX = (int) event.getRawX();
                    int newTouchY = (int) event.getRawY();
                    // Only the change since the last event is applied, so the window follows the
                    // finger however far it started from the window's corner.
                    int dx = (int) (newTouchX - lastRawX);
                    int dy = (int) (newTouchY - lastRawY);
                    lastRawX = newTouchX;
                    lastRawY = newTouchY;
                    //移动图标（移动窗口）
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    windowManager.updateViewLayout(v, layoutParams);

                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // A 350 ms press returns true on ACTION_UP, which consumes the event so the
                    // click listener does not run; a 120 ms tap returns false and the click goes
                    // through.
                    if (upTime - downTime > 200) {//长按效果
                        isLongPress = true;
                    } else {
                        isLongPress = false;
                    }
                    // Saving on every release is what initLayoutParams reads back to put the
                    // window in the same place later.
                    SpUtil.getInstance().setMovedX(layoutParams.x);
                    SpUtil.getInstance().setMovedY(layoutParams.y);
                    break;
                default:
                    break;
            }
            // On DOWN and MOVE this is still the false set at ACTION_DOWN, so the view keeps
            // receiving the gesture and can still report a click.
            return isLongPress;
        }
    }
}
