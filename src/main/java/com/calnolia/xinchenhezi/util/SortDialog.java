package com.calnolia.xinchenhezi.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.newactivity.bean.ListBeanX;

import java.util.List;

/**
 * 选集: a bottom sheet dialog with the episodes in a five-column grid (the selected one
 * highlighted). Picking one marks it selected (and the others not), tells the listener its position
 * and closes the dialog.
 */
public class SortDialog extends Dialog {

    public interface SelectDialogListener {
        void onItemClick(int position);
    }

    private final SelectDialogListener listener;
    private final List<ListBeanX.ListBean> items;

    public SortDialog(Context context, @StyleRes int themeResId, SelectDialogListener listener,
                      List<ListBeanX.ListBean> items) {
        super(context, themeResId);
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = UIUtils.dp2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("选集");
        title.setTextColor(Color.parseColor("#FF333333"));
        title.setTextSize(16);
        title.setPadding(0, 0, 0, pad / 2);
        root.addView(title);

        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 5));
        grid.setAdapter(new EpisodeAdapter());
        // The grid has a fixed height of 240dp, and longer lists scroll inside it.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dp2px(context, 240)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and anchored to the bottom, so the dialog shows as a bottom sheet.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Exactly one item ends up selected. The listener runs before dismiss, so it sees the updated
     * flags.
     */
    private void select(int position) {
        for (ListBeanX.ListBean item : items) {
            item.setSelect(false);
        }
        // position must index items. The list is the caller's own, so the caller sees the changed
        // flags too.
        items.get(position).setSelect(true);
        listener.onItemClick(position);
        dismiss();
    }

    private class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(13);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 36));
            int m = UIUtils.dp2px(context, 3);
            lp.setMargins(m, m, m, m);
            cell.setLayoutParams(lp);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            ListBeanX.ListBean item = items.get(position);
            cell.setText(item.getCodeDesc());
            // The selected cell has white text on red; every other cell has dark text on light
            // grey.
            cell.setTextColor(item.isSelect() ? Color.WHITE : Color.parseColor("#FF333333"));
            cell.setBackgroundColor(item.isSelect() ? Color.parseColor("#FFFF5A5F") : Color.parseColor("#FFF2F2F2"));
            // Reads the position when the click happens, not the bound one, because the holder may
            // have been rebound since.
            cell.setOnClickListener(v -> select(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
