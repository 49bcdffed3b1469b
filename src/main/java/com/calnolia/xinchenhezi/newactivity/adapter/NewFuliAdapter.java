/*
 * Binds a list of FuLiListBean welfare tasks as plain rows showing each task's ad name as the
 * title and its jianjie text as the description. The rows have no click handling. The whole list
 * can be replaced through setNewData, which repaints every row.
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
import com.calnolia.xinchenhezi.newactivity.bean.FuLiListBean;

import java.util.ArrayList;

/**
 * A read-only list of welfare tasks: name and description of each FuLiListBean, in the task row
 * layout. (The welfare centre's working list, with its buttons, is RiChangFuLiAdapter.)
 */
public class NewFuliAdapter extends RecyclerView.Adapter<NewFuliAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final, because setNewData swaps in a new list by reference.
     */
    private ArrayList<FuLiListBean> list;

    public NewFuliAdapter(Context context, ArrayList<FuLiListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Takes the caller's list as it is and rebinds every row; the caller keeps ownership of that
     * list.
     */
    public void setNewData(ArrayList<FuLiListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_newfuli, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getAd_name fills the title and getJianjie the description line.
        holder.tvTitle.setText(list.get(position).getAd_name());
        holder.tvContent.setText(list.get(position).getJianjie());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.itemxrfl_tv_title);
            tvContent = view.findViewById(R.id.itemxrfl_tv_content);
        }
    }
}
