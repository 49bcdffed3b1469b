package com.calnolia.xinchenhezi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Holder of the lucky-draw wheel (a RotatePan child) and its start button. It draws the fixed
 * pointer at the top, over the children, and spins the wheel: rotate(pos, delay) turns it several
 * full turns, slowing down, so that slot pos stops under the pointer, then tells the
 * AnimationEndListener which slot won. pos -1 picks a random slot. A spin asked for while one is
 * running is ignored.
 */
public class LuckPanLayout extends FrameLayout {

    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    private static final int TURNS = 5;
    private static final long DURATION_MS = 4000;

    /**
     * One generator reused for every random spin.
     */
    private final Random random = new Random();
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    private AnimationEndListener animationEndListener;
    private ObjectAnimator animator;

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        pointerPaint.setColor(Color.parseColor("#FFE53935"));
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    /**
     * Spins the wheel to slot pos (-1 = random) after delay ms. Does nothing while a spin runs or
     * when the wheel has no slots.
     */
    public void rotate(int pos, int delay) {
        final RotatePan pan = findPan();
        // isStarted is already true during the start delay, so a tap made while waiting is ignored
        // too.
        if (pan == null || pan.getPanNum() <= 0 || (animator != null && animator.isStarted())) {
            return;
        }
        int num = pan.getPanNum();
        // Random picks are uniform over 0 to num-1.
        final int target = pos < 0 ? random.nextInt(num) : pos;
        float sweep = 360f / num;
        float current = pan.getRotation();
        // The whole turns already done, e.g. a rotation of 390 gives base 360.
        float base = current - (current % 360);
        // Slot i sits at i * sweep clockwise from the top, so a rotation of -i * sweep brings it
        // under the pointer.
        final float end = base + 360 * TURNS + ((360 - target * sweep) % 360);
        // With 8 slots, target 2 and rotation 30: base 0, end = 0 + 1800 + 270 = 2070, five full
        // turns then 270°. Five turns always exceed the partial turn already made, so the wheel
        // only turns forward.
        animator = ObjectAnimator.ofFloat(pan, View.ROTATION, current, end);
        animator.setDuration(DURATION_MS);
        animator.setStartDelay(delay);
        // Slows towards the end, so the wheel eases onto the winning slot.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The same angle reduced to under one turn, so rotations don't pile up over many
                // spins.
                pan.setRotation(end % 360);
                if (animationEndListener != null) {
                    animationEndListener.endAnimation(target);
                }
            }
        });
        animator.start();
    }

    /**
     * Takes the first RotatePan child. Any other children are skipped.
     */
    private RotatePan findPan() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RotatePan) {
                return (RotatePan) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the pointer stays above the spinning wheel.
        super.dispatchDraw(canvas);
        // The pointer: a small triangle at the top centre pointing down into the wheel.
        float cx = getWidth() / 2f;
        // Scales with the smaller side: a 360 px layout gives a 40 px wide pointer with its tip 44
        // px down.
        float w = Math.min(getWidth(), getHeight()) / 18f;
        pointer.reset();
        pointer.moveTo(cx - w, 0);
        pointer.lineTo(cx + w, 0);
        pointer.lineTo(cx, w * 2.2f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Listeners go first because cancel also ends the animation, which would otherwise
            // report a win from a detached view.
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
