/*
 * Maps animation progress onto a curve shaped by the two values passed to the constructor.
 */
package com.dalvera.sunsetgifwallpaper.utils;

import android.view.animation.Interpolator;

/**
 * Starts at 0, overshoots and settles at 1 like a damped spring: 1 - e^(-t/amplitude) cos(frequency t).
 */
public class MyBounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 1 - 1·1 = 0. With amplitude 0.2 and frequency 20, at time 1 exp(-5)
        // ≈ 0.0067 and cos(20) ≈ 0.41, so the result is about 0.997.
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
