package com.calnolia.xinchenhezi.newactivity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter base: a subclass builds holders in onCreateHolder (inflating with
 * getViewByRes) and binds one item in onHolder. Items are always read through getList(), so a
 * subclass that keeps its own list overrides getList/setList; a null list shows nothing.
 * {@link #context} is the RecyclerView's context, set when the first holder is created.
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    protected Context context;
    private List<T> list;
    /**
     * Both are set only in onCreateViewHolder, so getViewByRes works from onCreateHolder onward
     * and not before the first holder is created.
     */
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T entity, int position);

    /** Inflates an item layout into the RecyclerView being filled (not attached). */
    protected View getViewByRes(@LayoutRes int res) {
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored before onCreateHolder runs, so that getViewByRes inside it inflates with this
        // parent's layout params and theme.
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // Reads through getList() so that a subclass's overriding list is the one bound. position
        // must be below getItemCount().
        onHolder(holder, getList().get(position), position);
    }

    @Override
    public int getItemCount() {
        List<T> items = getList();
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }
}
