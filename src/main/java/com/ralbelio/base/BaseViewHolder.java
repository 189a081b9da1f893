package com.ralbelio.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a BaseRecyclerViewAdapter; a click or a long click on it goes to the adapter's listeners.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView, final BaseRecyclerViewAdapter.OnItemClickListener clickListener,
                          final BaseRecyclerViewAdapter.OnItemClickListener2 clickListener2) {
        super(itemView);
        if (clickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
        if (clickListener2 != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener2.onItemLongClick(v, getAdapterPosition());
                    return true;
                }
            });
        }
    }

    public abstract void setData(T data);
}
