/*
 * Builds four horizontal slide animations, each 600 ms with deceleration, that hold their end
 * position when they finish. The constructor builds three of them; the left-to-left one is built
 * only when initASetPanOpenLeft_Left is called with a distance. Until then, its getter returns
 * null.
 */
package com.fennorel.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AvcAnimator {
    /**
     * Each getter returns the stored instance itself, so every caller shares the same AnimationSet
     * object.
     */
    private AnimationSet mASetPanOpenLeft_Right;
    private AnimationSet mASetPanOpenLeft_Left;
    private AnimationSet mAsetPanOpenRight_Right;
    private AnimationSet mAsetPanOpenRight_Left;
    
    public AvcAnimator() {
        initASetPanOpenLeft_Right();
        initASetPanOpenRight_Right();
        initASetPanOpenRight_Left();
    }
    
    public AnimationSet getASetPanOpenLeft_Right() {
        return mASetPanOpenLeft_Right;
    }
    
    public AnimationSet getASetPanOpenLeft_Left() {
        return mASetPanOpenLeft_Left;
    }
    
    public AnimationSet getASetPanOpenRight_Right() {
        return mAsetPanOpenRight_Right;
    }
    
    public AnimationSet getASetPanOpenRight_Left() {
        return mAsetPanOpenRight_Left;
    }
    
    private void initASetPanOpenLeft_Right() {
        // Passing true makes the set's interpolator apply to its children, so the decelerate
        // interpolator set later drives the translation.
        mASetPanOpenLeft_Right = new AnimationSet(true);
        // Starts one full view width to the left and slides back to the view's place; a 300 px
        // view moves from -300 to 0.
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 00.0f);
        tran.setDuration(600);
        // The animation and its set both hold the end offset after the 600 ms run instead of
        // snapping back; the set's own flag is the one that counts.
        tran.setFillAfter(true);
        mASetPanOpenLeft_Right.setFillAfter(true);
        mASetPanOpenLeft_Right.setInterpolator(new DecelerateInterpolator());
        mASetPanOpenLeft_Right.addAnimation(tran);
    }
    
    /**
     * moveValue is a fraction of the view's own width; 0.5 on a 200 px view slides it from 0 to
     * -100. Each call replaces the set, and sets fetched earlier keep the old distance.
     */
    public void initASetPanOpenLeft_Left(float moveValue) {
        mASetPanOpenLeft_Left = new AnimationSet(true);
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, -moveValue, Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 00.0f);
        tran.setDuration(600);
        tran.setFillAfter(true);
        mASetPanOpenLeft_Left.setFillAfter(true);
        mASetPanOpenLeft_Left.setInterpolator(new DecelerateInterpolator());
        mASetPanOpenLeft_Left.addAnimation(tran);
    }
    
    private void initASetPanOpenRight_Right() {
        mAsetPanOpenRight_Right = new AnimationSet(true);
        // Slides from the view's place out one full width to the right, and the fill flags keep it
        // there.
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 00.0f);
        tran.setDuration(600);
        tran.setFillAfter(true);
        mAsetPanOpenRight_Right.setFillAfter(true);
        mAsetPanOpenRight_Right.setInterpolator(new DecelerateInterpolator());
        mAsetPanOpenRight_Right.addAnimation(tran);
    }
    
    private void initASetPanOpenRight_Left() {
        mAsetPanOpenRight_Left = new AnimationSet(true);
        // Reverses the right slide, coming from one width to the right back to 0.
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 00.0f, Animation.RELATIVE_TO_SELF, 00.0f);
        tran.setDuration(600);
        tran.setFillAfter(true);
        mAsetPanOpenRight_Left.setFillAfter(true);
        mAsetPanOpenRight_Left.setInterpolator(new DecelerateInterpolator());
        mAsetPanOpenRight_Left.addAnimation(tran);
    }
}
