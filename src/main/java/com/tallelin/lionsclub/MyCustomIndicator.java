/*
 * Draws a loading indicator of six dots in a row, each pulsing from full size down to 30% and
 * back. onCreateAnimators gives each dot its own repeating 650 ms animator with a growing start
 * delay. Each animator writes into scaleFloats, which draw reads on every redraw.
 */
package com.tallelin.lionsclub;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

public class MyCustomIndicator extends Indicator {
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE};
    public static final float SCALE = 1.0f;


    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The radius fits six dots with 6 px gaps across the width and one dot in the height: for
        // 150x60, min(120/12, 48/6) gives 8.
        float radius = Math.min((getWidth() - 30f) / 12f, (getHeight() - 12f) / 6f);

        // x is the first centre, placed 2.5 steps left of the middle so the six dots are centred:
        // for width 150 and radius 8, 75 - 22*2.5 = 20, giving centres 20, 42 and so on up to 130.
        float x = getWidth() / 2 - (((radius * 2) + 6) * 2.5f);
        float y = getHeight() / 2;

        for (int i = 0; i < 6; i++) {
            canvas.save();
            float translateX = x + ((radius * 2) * i) + (6 * i);
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Rising delays make the dots pulse one after another as a wave.
        int[] delays = new int[]{120, 240, 360, 450, 550, 650};
        for (int i = 0; i < 6; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(650);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update stores this dot's scale and requests a redraw, which draw then
                    // uses.
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
