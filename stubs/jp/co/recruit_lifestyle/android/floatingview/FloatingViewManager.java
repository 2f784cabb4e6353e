/*
 * Stand-in for recruit-lifestyle's FloatingView library (not served by any registry). Views are
 * added to the window as overlays at the options' position (x from the left, y from the bottom);
 * there is no dragging, snapping, trash view or cutout handling, so those settings are ignored.
 */
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatingViewManager {
    public static final float SHAPE_CIRCLE = 1.0f;
    public static final float SHAPE_RECTANGLE = 1.4142f;

    public static final int MOVE_DIRECTION_DEFAULT = 0;
    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;
    public static final int MOVE_DIRECTION_NONE = 3;
    public static final int MOVE_DIRECTION_NEAREST = 4;
    public static final int MOVE_DIRECTION_THROWN = 5;

    private final WindowManager mWindowManager;
    private final FloatingViewListener mListener;
    private final List<View> mViews = new ArrayList<>();

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mListener = listener;
    }

    public void setFixedTrashIconImage(int resId) {
    }

    public void setActionTrashIconImage(int resId) {
    }

    public void setTrashViewEnabled(boolean enabled) {
    }

    public void setSafeInsetRect(Rect safeInsetRect) {
    }

    public void addViewToWindow(View view, Options options) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.x = options.floatingViewX;
        params.y = options.floatingViewY;
        mWindowManager.addView(view, params);
        mViews.add(view);
    }

    /** Removes every added view, then tells the listener the floating view has finished. */
    public void removeAllViewToWindow() {
        if (mViews.isEmpty()) return;
        for (View view : mViews) mWindowManager.removeViewImmediate(view);
        mViews.clear();
        mListener.onFinishFloatingView();
    }

    public static class Options {
        public float shape = SHAPE_CIRCLE;
        public int overMargin = 0;
        public int floatingViewX = 0;
        public int floatingViewY = 0;
        public int moveDirection = MOVE_DIRECTION_DEFAULT;
        public boolean usePhysics = true;
        public boolean animateInitialMove = true;
    }
}
