/*
 * Stand-in for recruit-lifestyle's FloatingView library (not served by any registry): the callbacks
 * FloatingViewManager gives its owner.
 */
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {
    /** Called once the manager has removed its views from the window. */
    void onFinishFloatingView();

    /** Called when a drag ends; this stand-in has no dragging and never calls it. */
    void onTouchFinished(boolean isFinishing, int x, int y);
}
