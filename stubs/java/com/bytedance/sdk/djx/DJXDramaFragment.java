// Stand-in for the short-drama content SDK (not available here): the fragment a DJXDramaWidget
// hands out. A black FrameLayout with one TextView showing the drama title, the episode and the
// position, plus the overlay the app's IDJXDramaListener.createCustomView returns. Tapping the
// text plays the next episode (detail) or opens the drama through the enter delegate (feed).
// Pause/resume/hide are passed to the widget, which reports them to the drama listener.
package com.bytedance.sdk.djx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Holds no state of its own beyond the text view. The widget set by bind supplies the overlay,
 * starts play in onViewReady and sets the text through render. The widget also receives taps,
 * gallery picks (the 0-based dialog position plus 1) and pause/resume from the lifecycle and
 * hidden changes. Without a bound widget the page stays empty.
 */
public class DJXDramaFragment extends Fragment {

    private DJXDramaWidget widget;
    private TextView textView;

    public DJXDramaFragment() {
    }

    void bind(DJXDramaWidget widget) {
        this.widget = widget;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widget != null) {
                    widget.onTapped(v.getContext());
                }
            }
        });
        root.addView(textView);
        if (widget != null) {
            View overlay = widget.createCustomView(root);
            if (overlay != null) {
                root.addView(overlay);
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (widget != null) {
            widget.onViewReady();
        } else {
            render("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (widget != null) {
            widget.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (widget != null) {
            widget.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (widget != null) {
            if (hidden) {
                widget.pause();
            } else {
                widget.resume();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    void render(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    void showGallery(String title, int total) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String[] items = new String[Math.max(0, total)];
        for (int i = 0; i < items.length; i++) {
            items[i] = "第" + (i + 1) + "集";
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (widget != null) {
                            widget.setCurrentDramaIndex(which + 1);
                        }
                    }
                })
                .show();
    }
}
