package com.calnolia.xinchenhezi.newactivity.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder base of BaseRecAdapter; subclasses look up their views from the item view. */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    /**
     * RecyclerView.ViewHolder throws on a null itemView.
     */
    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
