/*
 * Turns a list of categories into a row of equal-width tappable titles inside a horizontal scroll
 * view, with an underline view laid over the row, and keeps both in step with a ViewPager.
 * setViewPager is the entry point: it clears the row, builds one TextView per category with
 * optional divider views between them, and attaches its own page-change listener to the pager,
 * first detaching the one from any earlier call. It then sizes the underline and applies the
 * current page. From then on the pager drives the bar: scroll callbacks slide the underline and
 * page selection restyles and centres the titles, with every callback also relayed to the optional
 * OnNaPageChangeListener. All positions come from titleLeft, which relies on every title having
 * the same width and every gap the same divider width.
 */
package com.calnolia.xinchenhezi.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.calnolia.xinchenhezi.newactivity.bean.CateGoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling title bar for a ViewPager: one fixed-width title per page (the
 * categories' tag_name), the selected one in the selected colour and size, with an underline (the
 * nav line) that follows the pager while it is dragged. Tapping a title moves the pager there; the
 * selected title is scrolled towards the middle. Colours are given as colour resource ids.
 */
public class NavitationFollowScrollLayout extends RelativeLayout {

    public interface OnTitleClickListener {
        void onTitleClick(View v);
    }

    public interface OnNaPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final View navLine;
    /**
     * Holds only the titles, not the dividers, so index i here is page i even when titleContainer
     * also holds divider views.
     */
    private final List<TextView> titleViews = new ArrayList<>();

    private ViewPager viewPager;
    /**
     * Kept so a later setViewPager call can detach it from the old pager; otherwise two pagers
     * would drive the same bar.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Resolved colour ints and pixel lengths, all set by setViewPager and 0 until it runs.
     */
    private int unselectColor;
    private int selectColor;
    private int unselectSizeSp;
    private int selectSizeSp;
    private int navLineMarginPx;
    private int titleWidthPx;
    private int dividerPx;
    private OnTitleClickListener onTitleClickListener;
    private OnNaPageChangeListener onNaPageChangeListener;

    public NavitationFollowScrollLayout(Context context) {
        this(context, null);
    }

    public NavitationFollowScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        RelativeLayout inner = new RelativeLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        inner.addView(titleContainer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The line shares a RelativeLayout with the title row so it can be pinned to the bottom
        // and slid sideways by translationX. It starts at 0×0, takes its width from setViewPager
        // and its height from setNavLine.
        navLine = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(0, 0);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inner.addView(navLine, lineParams);
        // The content wraps its width, so a row wider than this view scrolls instead of being
        // squeezed.
        scrollView.addView(inner, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the titles for the pager (replacing any built before). Sizes are in sp, lengths in dp;
     * navLineMargin is the gap between each end of the nav line and its title's edges; a divider of
     * width 0 draws none.
     */
    public void setViewPager(Context context, List<CateGoryBean> titles, ViewPager viewPager,
                             int unselectColorRes, int selectColorRes, int unselectSizeSp, int selectSizeSp,
                             int navLineMargin, final boolean smoothScroll, int dividerColorRes,
                             float dividerWidth, float dividerTop, float dividerBottom, int titleWidth) {
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        this.unselectColor = ContextCompat.getColor(context, unselectColorRes);
        this.selectColor = ContextCompat.getColor(context, selectColorRes);
        this.unselectSizeSp = unselectSizeSp;
        this.selectSizeSp = selectSizeSp;
        this.navLineMarginPx = dp(navLineMargin);
        this.titleWidthPx = dp(titleWidth);
        // A zero or negative width gives 0, which both skips divider views and drops the divider
        // term from titleLeft, so the computed positions match what is drawn.
        this.dividerPx = dividerWidth > 0 ? dp(dividerWidth) : 0;

        titleContainer.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Dividers go only between titles: n titles get n - 1 dividers.
            if (i > 0 && dividerPx > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(ContextCompat.getColor(context, dividerColorRes));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        dividerPx, ViewGroup.LayoutParams.MATCH_PARENT);
                dividerParams.topMargin = dp(dividerTop);
                dividerParams.bottomMargin = dp(dividerBottom);
                titleContainer.addView(divider, dividerParams);
            }
            TextView tv = new TextView(context);
            tv.setText(titles.get(i).getTag_name());
            tv.setGravity(Gravity.CENTER);
            final int position = i;
            tv.setOnClickListener(v -> {
                // The tap only moves the pager. Restyling, centring and moving the line follow
                // from the pager callbacks below, not from this handler.
                this.viewPager.setCurrentItem(position, smoothScroll);
                if (onTitleClickListener != null) {
                    onTitleClickListener.onTitleClick(v);
                }
            });
            titleContainer.addView(tv, new LinearLayout.LayoutParams(titleWidthPx, ViewGroup.LayoutParams.MATCH_PARENT));
            titleViews.add(tv);
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left and offset the fraction (0 to 1) dragged
                // towards the next page, so the line is interpolated between two titles.
                moveNavLine(position, positionOffset);
                if (onNaPageChangeListener != null) {
                    onNaPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (onNaPageChangeListener != null) {
                    onNaPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onNaPageChangeListener != null) {
                    onNaPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        ViewGroup.LayoutParams lp = navLine.getLayoutParams();
        // Example: an 80 dp title with a 10 dp margin gives a 60 dp line. The max keeps a margin
        // wider than half a title from giving a negative width.
        lp.width = Math.max(0, titleWidthPx - 2 * navLineMarginPx);
        navLine.setLayoutParams(lp);
        // The pager sends no callback until it moves, so its current page is applied here at once,
        // with the line at no drag offset.
        select(viewPager.getCurrentItem());
        moveNavLine(viewPager.getCurrentItem(), 0);
    }

    /** Height (dp) and colour (resource id) of the nav line. */
    public void setNavLine(Activity activity, int height, int colorRes) {
        // Until this runs the line has height 0 and does not show. It touches only the height, so
        // it can be called before or after setViewPager.
        ViewGroup.LayoutParams lp = navLine.getLayoutParams();
        lp.height = dp(height);
        navLine.setLayoutParams(lp);
        navLine.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    public void setOnNaPageChangeListener(OnNaPageChangeListener onNaPageChangeListener) {
        this.onNaPageChangeListener = onNaPageChangeListener;
    }

    private void select(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView tv = titleViews.get(i);
            boolean selected = i == position;
            tv.setTextColor(selected ? selectColor : unselectColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSizeSp : unselectSizeSp);
        }
        // Centres the title by scrolling to its left edge minus half the free space beside it.
        // Example: title 3 of width 100 px with no dividers, in a 400 px view, scrolls to 300 -
        // 150 = 150. Negative targets near the start are clamped by HorizontalScrollView.
        scrollView.smoothScrollTo(titleLeft(position) - (scrollView.getWidth() - titleWidthPx) / 2, 0);
    }

    private void moveNavLine(int position, float offset) {
        // Example: 100 px titles, 2 px dividers, a 10 px margin, position 1 and offset 0.5 give
        // 102 + 51 + 10 = 163 px, halfway between titles 1 and 2.
        navLine.setTranslationX(titleLeft(position) + (titleWidthPx + dividerPx) * offset + navLineMarginPx);
    }

    /** Left edge of title i inside the scrolling row (titles have a fixed width). */
    private int titleLeft(int i) {
        return i * (titleWidthPx + dividerPx);
    }

    private int dp(float value) {
        // The cast truncates, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
