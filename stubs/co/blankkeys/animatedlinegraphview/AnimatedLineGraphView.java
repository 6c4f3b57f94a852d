// Stand-in for the unserved library view co.blankkeys AnimatedLineGraphView: draws the samples as
// a plain polyline, without animation.
package co.blankkeys.animatedlinegraphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedLineGraphView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile float[] data;

    public AnimatedLineGraphView(Context context) {
        this(context, null);
    }

    public AnimatedLineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(33, 150, 243));
    }

    // May be called from any thread; null clears the graph
    public void setData(float[] samples) {
        data = samples == null ? null : samples.clone();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] d = data;
        if (d == null || d.length < 2 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float max = 0;
        for (float v : d) {
            max = Math.max(max, v);
        }
        if (max <= 0) {
            max = 1;
        }
        float h = getHeight() - paint.getStrokeWidth();
        float step = getWidth() / (float) (d.length - 1);
        path.reset();
        for (int i = 0; i < d.length; i++) {
            float y = getHeight() - paint.getStrokeWidth() / 2 - h * Math.max(0, d[i]) / max;
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
