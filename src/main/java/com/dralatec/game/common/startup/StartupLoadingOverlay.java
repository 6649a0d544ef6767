/*
 * Covers an Activity's content area with one full-screen view showing a fixed drawable, then fades
 * that view out and detaches it. The static show factory builds the instance and posts attachment
 * to the UI thread; hide posts a fade whose end action removes the view from its parent. The
 * overlayView field is the only shared state: non-null means shown and not yet hidden, so
 * isShowing turns false the moment hide is called, before the fade has finished.
 */
package com.dralatec.game.common.startup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏 View 覆盖层。
 *
 * <ul>
 *   <li>{@link #show(Activity, int, long)} — addContentView 挂载背景图</li>
 *   <li>{@link #hide()} — 透明度渐变淡出并从视图树移除</li>
 * </ul>
 *
 * <p>视图操作通过 {@link Activity#runOnUiThread(Runnable)} 在 UI 线程执行。
 */
public class StartupLoadingOverlay {

    private final Activity activity;
    /**
     * Milliseconds handed to the fade animation's setDuration in hideInternal; fixed for the
     * instance's lifetime.
     */
    private final long fadeDurationMs;
    /**
     * Set in showInternal and cleared in hideInternal; a second hide call sees null and does
     * nothing.
     */
    private View overlayView;

    private StartupLoadingOverlay(Activity activity, long fadeDurationMs) {
        this.activity = activity;
        this.fadeDurationMs = fadeDurationMs;
    }

    /**
     * 创建覆盖层并在指定 Activity 上显示固定背景图片。
     *
     * @param activity 目标 Activity
     * @param drawableResId 覆盖层背景图资源 ID
     * @param fadeDurationMs 淡出动画时长（毫秒）
     * @return 已显示的覆盖层引用，可调用 {@link #hide()} 淡出移除
     */
    public static StartupLoadingOverlay show(Activity activity, int drawableResId, long fadeDurationMs) {
        StartupLoadingOverlay overlay = new StartupLoadingOverlay(activity, fadeDurationMs);
        overlay.showInternal(activity, drawableResId);
        return overlay;
    }

    /**
     * 淡出动画后从视图树移除覆盖层。动画结束后完成移除。
     */
    public void hide() {
        hideInternal();
    }

    /**
     * 淡出并从视图树移除覆盖层，等同于 {@link #hide()}。
     */
    public void release() {
        hide();
    }

    public boolean isShowing() {
        return overlayView != null;
    }

    // --- 内部实现 ---

    private void showInternal(Activity activity, int drawableResId) {
        // The View is built on the calling thread; only addContentView is posted to the UI thread.
        overlayView = new View(activity);
        overlayView.setBackgroundResource(drawableResId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If hide ran before this posted task, the field is already null and attaching is
                // skipped; hide's own task then finds no parent and removes nothing.
                if (overlayView == null) {
                    return;
                }
                // MATCH_PARENT in both directions makes the view fill the content area, and
                // addContentView places it above the content already set.
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(overlayView, params);
            }
        });
    }

    private void hideInternal() {
        if (overlayView == null) {
            return;
        }
        // Copying to a local and nulling the field before posting means later calls return early
        // and isShowing is false at once, while the posted task still holds the view to fade.
        final View view = overlayView;
        overlayView = null;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.animate()
                        .alpha(0f)
                        .setDuration(fadeDurationMs)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Parent is null when the view was never attached, such as when
                                // hide beat the show task.
                                ViewGroup parent = (ViewGroup) view.getParent();
                                if (parent != null) {
                                    parent.removeView(view);
                                }
                            }
                        })
                        .start();
            }
        });
    }
}
