/*
 * Bounce interpolator for the heart animation, a damped cosine that overshoots and settles at 1.
 * The static factory loads the bounce animation resource and attaches an interpolator with
 * amplitude 0.2 and frequency 20.
 */
package com.brivebex.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.brivebex.R;

/**
 * Interpolator for the heart beat animation
 */

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude;
    private double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 - e^(-t/amplitude) * cos(frequency * t): at t 0 it is 0, and at t 1 with 0.2
        // and 20 it is about 0.997.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }

    public static Animation getHeartAnimation(Context context) {
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        return myAnim;
    }

}
