/*
 * Binds "guess you like" dramas into the shared drama card layout. Each row fills the cover
 * through GlideUtil, then the title, follower count and a "category · episode count" line, and
 * hides the badge. The list can be swapped wholesale through setNewData, which repaints every row.
 */
package com.calnolia.xinchenhezi.newactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.bean.VideoBean;
import com.calnolia.xinchenhezi.newactivity.bean.ShortPlayListBean;
import com.calnolia.xinchenhezi.util.GlideUtil;

import java.util.ArrayList;

/**
 * 猜你喜欢: dramas shown as cards (cover, title, followers, category and episode count) in the
 * drama card layout, without the hot/new badge.
 */
public class CNXHAdapter extends RecyclerView.Adapter<CNXHAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final, because setNewData replaces it with another group's list.
     */
    private ArrayList<ShortPlayListBean.InfoData> list;

    public CNXHAdapter(Context context, ArrayList<ShortPlayListBean.InfoData> list) {
        this.context = context;
        this.list = list;
    }

    /** Shows the dramas of the given group (its bztj list, taken as it is). */
    public void setNewData(VideoBean.VideoItemBean item) {
        // The bztj list is used as it is, not copied, so later changes to that list reach this
        // adapter only after another notify.
        this.list = item.getBztj();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShortPlayListBean.InfoData item = list.get(position);
        GlideUtil.loadImgCenterInside(context, holder.iv, item.getThumb_image());
        holder.tv.setText(item.getDisplay_name());
        // For example, 1200 followers shows as "1200人在追".
        holder.textJishu.setText(item.getFollow_num() + "人在追");
        // For example, category "都市" with 80 episodes shows as "都市 · 共80集".
        holder.tvItemGoods.setText(item.getCategory_tags() + " · 共" + item.getTotal_count() + "集");
        // The card layout is shared with lists that do show the badge, so it is hidden on every
        // bind here.
        holder.itemGoodsTitle.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv;
        final TextView tv;
        final TextView textJishu;
        final TextView tvItemGoods;
        final View itemGoodsTitle;

        ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
            tv = view.findViewById(R.id.tv);
            textJishu = view.findViewById(R.id.text_jishu);
            tvItemGoods = view.findViewById(R.id.tv_item_goods);
            itemGoodsTitle = view.findViewById(R.id.item_goods_title);
        }
    }
}
