// Stand-in for AVLoadingIndicatorView (com.wang.avi): a view that builds the Indicator named by its
// app:indicatorName attribute (a full class name, or a simple one in the app's package), draws it,
// and runs it while the view is attached and visible.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, which falls back to a ball-pulse indicator when app:indicatorName is
 * missing, this stub then has no indicator and draws nothing. It also looks up a simple class name
 * in the app's package instead of the library's indicators package. A class that cannot be built
 * throws here.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Looked up by name so the stand-in does not need the app's R.
        int attrId = context.getResources().getIdentifier("indicatorName", "attr", context.getPackageName());
        if (attrs != null && attrId != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId}, defStyleAttr, 0);
            String name = a.getString(0);
            a.recycle();
            if (name != null) {
                setIndicator(name.contains(".") ? name : context.getPackageName() + "." + name);
            }
        }
    }

    private void setIndicator(String className) {
        try {
            Indicator d = (Indicator) Class.forName(className).getDeclaredConstructor().newInstance();
            d.setCallback(this);
            indicator = d;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Cannot make indicator " + className, e);
        }
    }

    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (indicator != null) {
            indicator.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            indicator.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning();
    }

    private void updateRunning() {
        if (indicator == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }
}
