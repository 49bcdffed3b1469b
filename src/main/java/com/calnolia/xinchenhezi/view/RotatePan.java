package com.calnolia.xinchenhezi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the lucky draw (inside LuckPanLayout). It is split into panNum equal slots with the
 * names written in them; slot 0 is centred at the top, the others follow clockwise. LuckPanLayout
 * spins it by rotating the whole view, so the slot under the top pointer is the one drawn.
 */
public class RotatePan extends View {

    private static final int[] COLORS = {0xFFFFD54F, 0xFFFF8A65, 0xFF81C784};

    private final List<String> names = new ArrayList<>();
    private int panNum = 0;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float textSize;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        arcPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** The names of the slots, in order (copied). */
    public void setNames(List<String> names) {
        this.names.clear();
        this.names.addAll(names);
        invalidate();
    }

    /** The number of slots. */
    public void setPanNum(int panNum) {
        this.panNum = panNum;
        invalidate();
    }

    public int getPanNum() {
        return panNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (panNum <= 0) {
            return;
        }
        // The wheel is centred on the whole view, while its radius comes from the padded area.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the smaller padded side. For example, a 300×400 view with 10 px
        // padding all round gives r = 140.
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // With 6 slots each one spans 60°. Slot i runs from -120+60i to -60+60i, so slot 0 is
        // centred on the top.
        float sweep = 360f / panNum;
        for (int i = 0; i < panNum; i++) {
            // Alternating colours; with an odd count the last slot takes a third colour so it does
            // not match slot 0 beside it.
            int color = (panNum % 2 == 1 && i == panNum - 1) ? COLORS[2] : COLORS[i % 2];
            arcPaint.setColor(color);
            // Canvas angles start at 3 o'clock, so -90 is the top.
            canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, arcPaint);

            // Slots beyond the end of the names list get an empty label.
            String name = i < names.size() ? names.get(i) : "";
            // The size is reset for every slot, because the previous slot may have shrunk it.
            textPaint.setTextSize(textSize);
            float maxWidth = r * 0.6f;
            float width = textPaint.measureText(name);
            if (width > maxWidth) {
                // Names wider than 0.6 r are scaled down to fit. For example, a 120 px name
                // against a 72 px limit gets 0.6 of the 15sp size.
                textPaint.setTextSize(textSize * maxWidth / width);
            }
            canvas.save();
            // Rotating by the slot's centre angle moves text drawn at the top into the middle of
            // slot i.
            canvas.rotate(i * sweep, cx, cy);
            // The text is drawn 0.65 r above the centre and lowered by a third of its size, so the
            // glyphs sit around that point.
            canvas.drawText(name, cx, cy - r * 0.65f + textPaint.getTextSize() / 3, textPaint);
            canvas.restore();
        }
    }
}
