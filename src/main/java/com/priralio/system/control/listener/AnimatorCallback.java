/*
 * Base animation listener that logs start and cancel under its tag and leaves end and repeat
 * empty, so subclasses override only the callbacks they need.
 */
package com.priralio.system.control.listener;

import android.animation.Animator;

import com.priralio.system.utils.LogUtils;

/**
 * <p> 用途:动画监听<br>
 */

public class AnimatorCallback implements Animator.AnimatorListener {
    private static final String TAG = "BXDD/AnimatorCallback";
    @Override
    public void onAnimationStart(Animator animator) {
        LogUtils.d(TAG, "AnimatorCallback.start");
    }
    @Override
    public void onAnimationEnd(Animator animator) {
    }
    @Override
    public void onAnimationCancel(Animator animator) {
        LogUtils.d(TAG, "AnimatorCallback.cancle");
    }
    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
