// Stand-in for the SparkButton library (com.varunest:sparkbutton): only the members the app calls.
// A star drawn in code: gold when checked, grey when not; playAnimation() pops it with a short scale.
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Unlike the library, whose button shows the images given in its attributes and plays a
 * burst-and-sparks animation, this stub always draws a code-made star, and its animation is only a
 * scale pop.
 */
public class SparkButton extends View {
    private static final int CHECKED_COLOR = Color.rgb(255, 193, 7);
    private static final int UNCHECKED_COLOR = Color.rgb(189, 189, 189);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private boolean checked;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void playAnimation() {
        animate().cancel();
        setScaleX(0.4f);
        setScaleY(0.4f);
        animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator()).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        star.reset();
        float cx = w / 2f, cy = h / 2f;
        float outer = Math.min(w, h) / 2f, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        canvas.drawPath(star, paint);
    }
}
