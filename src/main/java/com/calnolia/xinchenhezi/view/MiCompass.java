/*
 * Draws the compass in onDraw from a single float heading: setVal stores it and invalidates, and
 * the next draw rotates the canvas by the negative heading before painting the ring, a tick every
 * 2 degrees, a number every 30 degrees and the four cardinal letters. After restoring the canvas
 * it paints the marker and the heading text unrotated, so they stay fixed on screen. All sizes
 * scale with the radius, and text sizes are also capped in sp.
 */
package com.calnolia.xinchenhezi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Compass dial. setVal(azimuth) takes the heading in degrees (0 = north, clockwise, as the
 * orientation sensor gives it); the dial, with its ticks, degree numbers and 北/东/南/西, turns the
 * other way so north stays pointing north, while the red marker at the top stays fixed and the
 * centre shows the heading, e.g. "东北 45°".
 */
public class MiCompass extends View {

    /**
     * Eight 45° sectors in clockwise order from north; the index is heading / 45, rounded, then
     * taken mod 8.
     */
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    /**
     * Indexed by deg / 90 for the letters drawn at 0, 90, 180 and 270.
     */
    private static final String[] CARDINALS = {"北", "东", "南", "西"};

    private float val = 0f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path marker = new Path();
    /**
     * Pixels per sp, used to cap text sizes on large dials.
     */
    private final float sp;

    public MiCompass(Context context) {
        this(context, null);
    }

    public MiCompass(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiCompass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#FF333333"));
        tickPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setColor(Color.parseColor("#FFE53935"));
        markerPaint.setStyle(Paint.Style.FILL);
    }

    /** The heading in degrees, 0-360 clockwise from north. */
    public void setVal(float val) {
        this.val = val;
        invalidate();
    }

    public float getVal() {
        return val;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the smaller padded side. A view that is too small, or padded
        // past its size, gets r <= 0 and draws nothing.
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f * 0.9f;
        if (r <= 0) {
            return;
        }

        canvas.save();
        // Rotating by -val turns the dial counter-clockwise. With val 90 (facing east), the 东
        // label drawn at 90° ends up at the top under the marker.
        canvas.rotate(-val, cx, cy);
        ringPaint.setStrokeWidth(r * 0.015f);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // Three tick sizes: every 30° is longest and thickest, the other multiples of 10 are
        // medium, and the remaining even degrees are short, 180 ticks in all.
        for (int deg = 0; deg < 360; deg += 2) {
            float len;
            if (deg % 30 == 0) {
                len = r * 0.1f;
                tickPaint.setStrokeWidth(r * 0.012f);
            } else if (deg % 10 == 0) {
                len = r * 0.07f;
                tickPaint.setStrokeWidth(r * 0.008f);
            } else {
                len = r * 0.04f;
                tickPaint.setStrokeWidth(r * 0.005f);
            }
            canvas.save();
            // Each tick and label is drawn straight up at the top of the circle and then turned
            // into place by the canvas, hence the save/restore pair for each degree.
            canvas.rotate(deg, cx, cy);
            canvas.drawLine(cx, cy - r, cx, cy - r + len, tickPaint);
            if (deg % 30 == 0) {
                textPaint.setColor(Color.parseColor("#FF666666"));
                textPaint.setFakeBoldText(false);
                textPaint.setTextSize(Math.min(12 * sp, r * 0.08f));
                // The number sits inside the tick's end, its baseline about one text height
                // further in.
                canvas.drawText(String.valueOf(deg), cx, cy - r + len + textPaint.getTextSize() * 1.1f, textPaint);
            }
            if (deg % 90 == 0) {
                // Only 北 (deg 0) is drawn in the highlight colour.
                textPaint.setColor(deg == 0 ? Color.parseColor("#FFE53935") : Color.parseColor("#FF333333"));
                textPaint.setFakeBoldText(true);
                textPaint.setTextSize(Math.min(22 * sp, r * 0.15f));
                canvas.drawText(CARDINALS[deg / 90], cx, cy - r * 0.62f, textPaint);
            }
            canvas.restore();
        }
        canvas.restore();

        // Fixed marker at the top: the direction the phone points.
        float w = r * 0.06f;
        marker.reset();
        marker.moveTo(cx - w, cy - r - w * 2);
        marker.lineTo(cx + w, cy - r - w * 2);
        marker.lineTo(cx, cy - r + w * 0.5f);
        marker.close();
        canvas.drawPath(marker, markerPaint);

        // Normalises any float, including negatives and values over 360, to 0 ≤ heading < 360.
        // Example: -30 % 360 is -30, plus 360 is 330, and 330 % 360 stays 330.
        float heading = ((val % 360) + 360) % 360;
        // Example: heading 350 gives round(7.78) = 8 and 8 % 8 = 0, so it reads 北. Heading 22.4
        // rounds to 0 (北), while 22.5 rounds to 1 (东北).
        String direction = DIRECTIONS[Math.round(heading / 45f) % 8];
        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(Math.min(28 * sp, r * 0.18f));
        // Math.round gives 360 for headings above 359.5, so % 360 shows 0 instead. Placing the
        // baseline a third of the text size below centre roughly centres the text vertically.
        canvas.drawText(direction + " " + Math.round(heading) % 360 + "°", cx, cy + textPaint.getTextSize() / 3, textPaint);
    }
}
