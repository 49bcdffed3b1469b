/*
 * Draws one text cell per TableBean and colours the cell whose position equals index with the
 * highlight colour. Taps only pass the current position to the listener set through
 * setOnItemClickListener1, and moving the highlight is left to the host through setIndex. Both
 * setIndex and setNewData rebind every cell so that no stale highlight remains.
 */
package com.calnolia.xinchenhezi.newactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.newactivity.bean.TableBean;

import java.util.ArrayList;

/**
 * The bottom tab bar of MainActivity: one cell per TableBean, the cell at {@code index} highlighted.
 * A tap only reports the position; the host sets {@code index} to move the highlight.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private ArrayList<TableBean> list;
    /**
     * The highlighted position; a value outside the list, such as -1, leaves every cell in the
     * plain colour.
     */
    private int index;
    private OnItemClickListener onItemClickListener;

    public TableAdapter(Context context, ArrayList<TableBean> list, int index) {
        this.context = context;
        this.list = list;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Rebinds every cell so the old cell loses the highlight as well as the new one gaining it.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    /**
     * With no listener set, taps are ignored.
     */
    public void setOnItemClickListener1(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setNewData(ArrayList<TableBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_table_name.setText(list.get(position).getName());
        // The colour is set on every bind so a recycled cell never keeps the highlight.
        holder.tv_table_name.setTextColor(position == index ? 0xFFFF294B : 0xFF999999);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after the list changes. RecyclerView gives NO_POSITION (-1) if the holder
                // is being removed.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_table_name;

        ViewHolder(View view) {
            super(view);
            tv_table_name = view.findViewById(R.id.tv_table_name);
        }
    }
}
