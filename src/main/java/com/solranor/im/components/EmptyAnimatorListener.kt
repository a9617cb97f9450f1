/*
 * No-op Animator.AnimatorListener: subclasses override only the callbacks they need, and the rest
 * do nothing.
 */
package com.solranor.im.components

import android.animation.Animator

open class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 动画开始
    }

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束
    }

    override fun onAnimationCancel(animation: Animator) {
        // 动画取消
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 动画重复
    }
}
