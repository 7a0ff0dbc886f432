/*
 * Builds twelve translate animations once, in the private constructor, and hands them out through
 * getters on one shared instance. The holder class makes the JVM create that instance on the first
 * getInstance call. The eight slide animations move a view by its own size over 150 ms with no
 * interpolator set; the four accelerate animations move it by the parent's size over 350 ms with
 * an AccelerateInterpolator. Each getter returns the same object on every call, so views animated
 * at the same time share its state.
 */
package com.zentenor.xwkd.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationFactory {
    /**
     * Durations are in milliseconds: the short one for the slide animations, the long one for the
     * accelerate animations.
     */
    private static final int SHORT_DURATION = 150;
    private static final int LONG_DURATION = 350;

    /**
     * InstanceHolder loads only when getInstance first reads instance, so the animations are not
     * built before then.
     */
    private static class InstanceHolder {
        private static final AnimationFactory instance = new AnimationFactory();
    }

    private Animation slideInFromTop = null;

    private Animation slideOutToTop = null;

    private Animation slideInFromBottom = null;

    private Animation slideOutToBottom = null;

    private Animation slideInFromLeft = null;

    private Animation slideOutToLeft = null;

    private Animation slideInFromRight = null;

    private Animation slideOutToRight = null;

    private Animation accelerateInFromRight = null;

    private Animation accelerateOutToLeft = null;

    private Animation accelerateInFromLeft = null;

    private Animation accelerateOutToRight = null;

    private AnimationFactory() {
        // Arguments run fromX, toX, fromY, toY, each after its type, and values are fractions of
        // the view's own size; here Y goes from -1, one full height above, to 0, so the view drops
        // into place.
        slideInFromTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideInFromTop.setDuration(SHORT_DURATION);

        // Y goes from 0 to -1: the view rises by its own height until it sits fully above its
        // start.
        slideOutToTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        slideOutToTop.setDuration(SHORT_DURATION);

        // Y goes from 1 to 0: the view starts one height below and rises into place.
        slideInFromBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideInFromBottom.setDuration(SHORT_DURATION);

        // Y goes from 0 to 1: the view sinks by its own height.
        slideOutToBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        slideOutToBottom.setDuration(SHORT_DURATION);

        // X goes from -1 to 0: the view starts one width to the left and moves into place.
        slideInFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                -1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideInFromLeft.setDuration(SHORT_DURATION);

        // X goes from 0 to -1: the view moves left by its own width.
        slideOutToLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideOutToLeft.setDuration(SHORT_DURATION);

        // X goes from 1 to 0: the view starts one width to the right.
        slideInFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideInFromRight.setDuration(SHORT_DURATION);

        // X goes from 0 to 1: the view moves right by its own width.
        slideOutToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideOutToRight.setDuration(SHORT_DURATION);

        // Measured against the parent, X goes from 1 to 0, so the view starts one parent width to
        // the right; the AccelerateInterpolator starts it slowly and speeds it up.
        accelerateInFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                1f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        accelerateInFromRight.setDuration(LONG_DURATION);
        accelerateInFromRight.setInterpolator(new AccelerateInterpolator());

        // X goes from 0 to -1 parent width, accelerating as it leaves on the left.
        accelerateOutToLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                -1f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        accelerateOutToLeft.setDuration(LONG_DURATION);
        accelerateOutToLeft.setInterpolator(new AccelerateInterpolator());

        // X goes from -1 to 0 parent width: the view enters from the left, accelerating.
        accelerateInFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                -1f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        accelerateInFromLeft.setDuration(LONG_DURATION);
        accelerateInFromLeft.setInterpolator(new AccelerateInterpolator());

        // X goes from 0 to 1 parent width: the view leaves to the right, accelerating.
        accelerateOutToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                1f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        accelerateOutToRight.setDuration(LONG_DURATION);
        accelerateOutToRight.setInterpolator(new AccelerateInterpolator());

    }

    /**
     * Every call returns the same instance.
     */
    public static AnimationFactory getInstance() {
        return InstanceHolder.instance;
    }

   /**
    * Returns the shared field, not a copy, so changing its duration or listener affects every
    * later caller.
    */
   public Animation getSlideInFromTop() {
        return slideInFromTop;
    }

   public Animation getSlideOutToTop() {
        return slideOutToTop;
    }

   public Animation getSlideInFromBottom() {
        return slideInFromBottom;
    }

   public Animation getSlideOutToBottom() {
        return slideOutToBottom;
    }

   public Animation getSlideInFromLeft() {
        return slideInFromLeft;
    }

   public Animation getSlideOutToLeft() {
        return slideOutToLeft;
    }

   public Animation getSlideInFromRight() {
        return slideInFromRight;
    }

   public Animation getSlideOutToRight() {
        return slideOutToRight;
    }

   public Animation getAccelerateInFromRight() {
        return accelerateInFromRight;
    }

   public Animation getAccelerateOutToLeft() {
        return accelerateOutToLeft;
    }

   public Animation getAccelerateInFromLeft() {
        return accelerateInFromLeft;
    }

   public Animation getAccelerateOutToRight() {
        return accelerateOutToRight;
    }
}
