/*
 * Draws a gauge centred in the view: a full grey track, an arc whose length is proportional to the
 * value, a needle ending at that arc's tip, and the value in Mbps below the centre. setTargetValue
 * clamps the value and asks for a redraw, and onDraw works out all geometry again from the current
 * size.
 */
package com.solsaria.com.speedview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Speed gauge: a grey 270 degree arc for 0..100 Mbps, a coloured arc up to the value, a needle and
 * the value as text.
 */
public class SpeedView extends View {

    private static final float MAX_VALUE = 100f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat format = new DecimalFormat("#.##");
    private float value = 0;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(12 * density);
        valuePaint.setColor(Color.rgb(33, 150, 243));
        needlePaint.setStrokeWidth(4 * density);
        needlePaint.setColor(Color.rgb(244, 67, 54));
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setTargetValue(float target) {
        // Out-of-range input is pinned, so -5 becomes 0 and 250 becomes 100, and the arc never
        // runs past the track; the new value is drawn at once, with no easing.
        value = Math.max(0f, Math.min(MAX_VALUE, target));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so pulling the radius in by a full stroke width keeps
        // the whole track inside the view.
        float radius = size / 2f - trackPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles run clockwise from three o'clock, so the track spans 135 to 405 degrees; a
        // value of 50 gives a sweep of 135 and a needle at 270 degrees, pointing straight up.
        float sweep = SWEEP * value / MAX_VALUE;
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, trackPaint);
        canvas.drawArc(oval, START_ANGLE, sweep, false, valuePaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        float needle = radius * 0.8f;
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), needlePaint);
        // The #.## pattern drops trailing zeros, so 40 shows as "40 Mbps" and 12.5 as "12.5 Mbps".
        canvas.drawText(format.format(value) + " Mbps", cx, cy + radius * 0.6f, textPaint);
    }
}
