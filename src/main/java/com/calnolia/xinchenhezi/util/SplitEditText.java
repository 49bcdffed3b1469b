package com.calnolia.xinchenhezi.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A verification-code input drawn as a row of boxes, one character per box. The number of boxes is
 * the layout's android:maxLength (6 when it is not set), and no more characters than that can be
 * typed; without an android:inputType it takes digits. The box the next character goes into is
 * outlined in the accent colour while the field has focus, and the caret always stays at the end.
 * The listener hears every change and, once every box is filled, onTextInputCompleted(code).
 */
public class SplitEditText extends AppCompatEditText {

    public interface OnTextInputListener {
        void onTextInputChanged(String text, int length);

        void onTextInputCompleted(String text);
    }

    /** A listener that only needs the completed code. */
    public abstract static class OnSimpleTextInputListener implements OnTextInputListener {
        @Override
        public void onTextInputChanged(String text, int length) {
        }
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int boxCount;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnTextInputListener onTextInputListener;

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's maxLength sets the box count, so android:maxLength="4" gives four boxes. It
        // is read by name in the android namespace.
        boxCount = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        // Replaces any filters from the layout, so the text can never be longer than the box
        // count.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount)});
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The caret and the long-press menu are hidden, and onSelectionChanged pins the selection
        // to the end.
        setCursorVisible(false);
        setLongClickable(false);
        // Removes the underline, so the boxes drawn in onDraw are the only outline.
        setBackground(null);
        float stroke = dp(1);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(stroke);
        boxPaint.setColor(Color.parseColor("#FFCCCCCC"));
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(stroke * 1.5f);
        focusPaint.setColor(Color.parseColor("#FF2581FF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.onTextInputListener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the TextView constructor, before this class's fields are set.
        if (onTextInputListener != null) {
            String s = text.toString();
            onTextInputListener.onTextInputChanged(s, s.length());
            // Fires on every change that leaves all boxes filled, including each time a full code
            // is set.
            if (s.length() == boxCount) {
                onTextInputListener.onTextInputCompleted(s);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        // Any caret move or selection away from the end snaps back, so typing and deleting always
        // act on the last character.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is not drawn by EditText; each character is drawn in its box.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = dp(8);
        // Boxes are square, with a side that is the smaller of the per-box width and the height.
        // At 300 px wide, 6 boxes and 16 px gaps, the side is (300 - 80) / 6 ≈ 36.7 px.
        float box = Math.min((width - gap * (boxCount - 1)) / boxCount, height);
        // Centres the row horizontally; this matters when the height limits the box size and
        // leaves spare width.
        float left = getPaddingLeft() + (width - (box * boxCount + gap * (boxCount - 1))) / 2;
        float top = getPaddingTop() + (height - box) / 2;
        float corner = dp(4);
        Editable editable = getText();
        String text = editable == null ? "" : editable.toString();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < boxCount; i++) {
            float x = left + i * (box + gap);
            rect.set(x, top, x + box, top + box);
            canvas.drawRoundRect(rect, corner, corner,
                    (isFocused() && i == text.length()) ? focusPaint : boxPaint);
            if (i < text.length()) {
                // Shifts the baseline so the glyph sits vertically centred in its box.
                float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), rect.centerX(), baseline, textPaint);
            }
        }
    }
}
