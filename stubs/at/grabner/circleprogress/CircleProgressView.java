/*
 * Draws a grey ring, a coloured arc from the top covering value/100 of a turn, and the rounded
 * value in the centre.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Stand-in for CircleProgressView (the library is not served): draws the value out of 100 as an arc
 * with its number in the centre, a percent sign when the unit is visible.
 */
public class CircleProgressView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private boolean unitVisible;
    private TextMode textMode = TextMode.PERCENT;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8 * density);
        barPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        rimPaint.set(barPaint);
        rimPaint.setColor(Color.LTGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Stores the value at once, clamped to 0..100, unlike the library, whose setValueAnimated
     * animates toward the value.
     */
    public void setValueAnimated(float value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setUnitVisible(boolean visible) {
        unitVisible = visible;
        invalidate();
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setSpinBarColor(int color) {
        rimPaint.setColor(color);
        rimPaint.setAlpha(0x40);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setUnitColor(int color) {
        setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, 360 * value / 100, false, barPaint);
        String text = String.format(Locale.US, "%d", Math.round(value)) + (unitVisible && textMode == TextMode.PERCENT ? "%" : "");
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
