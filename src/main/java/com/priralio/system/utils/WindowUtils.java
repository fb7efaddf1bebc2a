/*
 * Helpers for screen sizes, view positions and the soft keyboard. dip2px delegates to Utils. The
 * status bar height comes from the window's visible frame, with the system dimension as a
 * fallback. Hiding the keyboard needs a window token, taken from the given view, or else from the
 * activity's focused view or its decor view.
 */
package com.priralio.system.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、视图位置与软键盘
 */
public class WindowUtils {

    private WindowUtils() {
    }

    public static int dip2px(Context context, float dipValue) {
        return Utils.dip2px(context, dipValue);
    }

    /**
     * 状态栏高度：取窗口可见区域的顶部，取不到时用系统的 status_bar_height
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is 0 before layout, or when the window covers the status
        // bar, so the system dimension is used in those cases.
        if (frame.top > 0) {
            return frame.top;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no such dimension.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 视图在屏幕上的位置 {x, y}
     */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        // These are screen coordinates, so y includes the status bar height.
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 收起软键盘；view 为 null 时取当前 Activity 的焦点视图或窗口
     */
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        IBinder token = null;
        if (view != null) {
            token = view.getWindowToken();
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View focus = activity.getCurrentFocus();
            token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        }
        // A context that is not an Activity, passed with a null view, gives no token, and the call
        // then does nothing.
        if (token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        // A view that cannot take focus would ignore requestFocus, and the keyboard would not open
        // for it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
