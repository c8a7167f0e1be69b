/*
 * Static factories around PropertyValuesHolder.ofFloat for the rotation, translationX and
 * translationY view properties, so one ObjectAnimator can animate several of them together.
 */
package com.mellania.ejianli.view;

import android.animation.PropertyValuesHolder;

/**
 * 属性动画的取值：给 ObjectAnimator.ofPropertyValuesHolder 用的旋转、水平和竖直平移。
 */
public class AnimatorUtils {

    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat("rotation", values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }
}
