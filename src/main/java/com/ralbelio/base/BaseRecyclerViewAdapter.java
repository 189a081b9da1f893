/*
 * Binds each element of dataList to a row: onCreateViewHolder asks the subclass's getViewHolder
 * for a new holder, and onBindViewHolder hands the element at that position to the holder's
 * setData. The row count is the list's size.
 */
package com.ralbelio.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over dataList; subclasses make the rows. The rows of this app take no clicks, so
 * they get no click listeners.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    protected Context mContext;
    protected List<T> dataList;

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount returns 0 rather than throwing. Any
        // other list is kept by reference, so the caller's later changes reach the rows once the
        // adapter is told of them.
        dataList = list == null ? new ArrayList<T>() : list;
    }

    public abstract VH getViewHolder(ViewGroup parent, int viewType, OnItemClickListener clickListener, OnItemLongClickListener longClickListener);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType, null, null);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
