/*
 * Animator evaluator that applies an ease-out-back curve, so values go past endValue and then
 * settle on it. setDuration must be given a non-zero value before use, because the fraction is
 * scaled by it and then divided by it again.
 */
package net.melteria.draw.view;

import android.animation.TypeEvaluator;

public class OvershootEvaluator implements TypeEvaluator<Float> {
    private final float tension = 1.70158f;//张力值
    float duration = 0;//持续时间

    public Float easeOutBack(float t, float b, float c, float d) {
        float p = tension;
        // At t equal to d the bracket becomes 1, so the result is exactly b + c.
        return c * ((t = t / d - 1) * t * ((p + 1) * t + p) + 1) + b;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        return easeOutBack(fraction * duration, startValue, endValue - startValue, duration);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
