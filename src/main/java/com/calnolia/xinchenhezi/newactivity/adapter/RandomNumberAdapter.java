package com.calnolia.xinchenhezi.newactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;

import java.util.ArrayList;

/** The generated numbers of RandomNumberActivity, one cell each. */
public class RandomNumberAdapter extends RecyclerView.Adapter<RandomNumberAdapter.ViewHolder> {

    /**
     * Not final, because setNewDatas swaps the reference.
     */
    private ArrayList<String> list;
    private final Context context;

    public RandomNumberAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Shows the given list. RandomNumberActivity refills the very list this adapter already holds
     * and passes it in again, so the reference is taken as it is, never copied by clearing first.
     */
    public void setNewDatas(ArrayList<String> list) {
        this.list = list;
        // A full refresh, since any number of items may change between calls.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_random_number, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvNumber.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvNumber;

        ViewHolder(View view) {
            super(view);
            tvNumber = view.findViewById(R.id.tv_item_random);
        }
    }
}
