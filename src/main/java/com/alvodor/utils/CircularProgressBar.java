/*
 * Draws progress as a clockwise arc starting at the top of the view, with an optional percentage
 * in the middle. Progress is kept as an angle rather than a number. setProgress animates that
 * angle from its current value to the target, and each frame invalidates the view. onDraw converts
 * the angle back to a percentage for the text.
 */
package com.alvodor.utils;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;

public class CircularProgressBar extends View {

    /**
     * Canvas angles run clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
     */
    private final float startAngle = -90;
    private float progressAngle;
    private float sweepAngle = 360;

    private int viewWidth;
    private int viewHeight;

    private int strokeWidth = 5;
    private int progressColor;
    private int textColor;
    private int animDuration = 400;
    private int maxProgress = 100;

    private boolean showText = true;
    private boolean roundCap = true;

    private final Paint paint;

    /**
     * With the defaults, 25 becomes 360 / 100 * 25 = 90 degrees. Values are not clamped: 150 gives
     * 540, which draws a full circle.
     */
    private float progressToAngle(int progress) {
        return (sweepAngle / maxProgress) * progress;
    }

    /**
     * Truncates toward zero, so an animated angle of 89.9 shows as 24%.
     */
    private int angleToProgress(float angle) {
        return (int) ((angle * maxProgress) / sweepAngle);
    }

    private void updateViewSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void drawProgressArc(Canvas canvas) {
        int size = Math.min(viewWidth, viewHeight);
        // Insets the square by half the stroke so the outer edge of the stroke stays inside it.
        // With stroke 5 and size 200, integer division gives an inset of 2 and the rect (2, 2,
        // 198, 198).
        RectF arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);

        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Style.STROKE);

        // The arc fills the top-left square whose side is the smaller of width and height.
        canvas.drawArc(arcRect, startAngle, progressAngle, false, paint);
    }

    private void drawProgressText(Canvas canvas) {
        // Text height is one fifth of the smaller side and scales with the view.
        paint.setTextSize(Math.min(viewWidth, viewHeight) / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);

        // Centred on the whole canvas, so the text lines up with the arc only when the view is
        // square.
        int xPos = canvas.getWidth() / 2;
        // ascent is negative, so subtracting half of (descent + ascent) lowers the baseline until
        // the glyphs sit around the vertical centre.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(angleToProgress(progressAngle) + "%", xPos, yPos, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateViewSize();

        drawProgressArc(canvas);
        if (showText) drawProgressText(canvas);
    }

    public void setProgress(int progress) {
        // Starts from the angle currently shown, so a call made mid-animation continues smoothly
        // from where it is.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(progressAngle, progressToAngle(progress));

        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(animDuration);
        progressAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        progressAnimator.start();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        progressColor = this.getResources().getColor(R.color.colorPrimary);
        textColor = Color.BLACK;
        // One Paint serves both the arc and the text. Each draw method sets the properties it
        // needs before it draws.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
