/*
 * The tiles are built in code from two parallel arrays, NAMES and SCREENS, where the entries at
 * the same index pair a label with the activity it opens. onCreateView adds one TextView per name
 * to the layout's GridLayout and gives each its own click listener.
 */
package com.calnolia.xinchenhezi.newactivity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.ClockActivity;
import com.calnolia.xinchenhezi.newactivity.activity.Base64CodeActivity;
import com.calnolia.xinchenhezi.newactivity.activity.CompassActivity;
import com.calnolia.xinchenhezi.newactivity.activity.CropActivity;
import com.calnolia.xinchenhezi.newactivity.activity.HashMDActivity;
import com.calnolia.xinchenhezi.newactivity.activity.InformationActivity;
import com.calnolia.xinchenhezi.newactivity.activity.LuckDrawActivity;
import com.calnolia.xinchenhezi.newactivity.activity.QRcodeActivity;
import com.calnolia.xinchenhezi.newactivity.activity.RandomNumberActivity;

/** The "小工具" tab: one labelled tile per tool screen; a tap opens that screen. */
public class ToolFragment extends Fragment {

    /**
     * NAMES and SCREENS must keep the same length and order. The loop runs to NAMES.length and
     * reads SCREENS at the same index, so a shorter SCREENS throws ArrayIndexOutOfBoundsException
     * and a shifted entry opens the wrong screen.
     */
    private static final String[] NAMES = {
            "随机数生成", "MD5 哈希", "Base64 编码",
            "自定义抽签", "设备信息", "生成二维码",
            "指南针", "九宫格切图", "打卡"};

    private static final Class<?>[] SCREENS = {
            RandomNumberActivity.class, HashMDActivity.class, Base64CodeActivity.class,
            LuckDrawActivity.class, InformationActivity.class, QRcodeActivity.class,
            CompassActivity.class, CropActivity.class, ClockActivity.class};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        GridLayout grid = view.findViewById(R.id.gl_tool);
        // This converts dp to pixels: at density 3.0 the margin is 6 × 3 = 18 px and the tile
        // height is 80 × 3 = 240 px. The cast truncates any fraction.
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        int height = (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            TextView tile = new TextView(getContext());
            tile.setText(NAMES[i]);
            tile.setTextSize(14);
            tile.setTextColor(0xFF333333);
            tile.setGravity(Gravity.CENTER);
            tile.setBackgroundColor(0xFFFFFFFF);
            // The class is copied into a local so the lambda can capture it, because the changing
            // loop index cannot be captured.
            Class<?> screen = SCREENS[i];
            tile.setOnClickListener(v -> startActivity(new Intent(getContext(), screen)));
            // An undefined row and column let the grid put each tile in the next free cell. The
            // column weight 1f together with width 0 shares a row's width equally among its tiles.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = height;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(tile, params);
        }
        return view;
    }
}
