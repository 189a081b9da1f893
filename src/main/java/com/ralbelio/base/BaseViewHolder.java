/*
 * Base for the holders BaseRecyclerViewAdapter makes; the adapter calls setData with the row's
 * element each time the row is bound, and the constructor keeps neither listener.
 */
package com.ralbelio.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a BaseRecyclerViewAdapter.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView, BaseRecyclerViewAdapter.OnItemClickListener clickListener,
                          BaseRecyclerViewAdapter.OnItemLongClickListener longClickListener) {
        super(itemView);
    }

    public abstract void setData(T data);
}
