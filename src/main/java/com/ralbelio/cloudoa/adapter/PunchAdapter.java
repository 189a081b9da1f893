package com.ralbelio.cloudoa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralbelio.cloudoa.data.SignOnRuleData;

import java.util.List;

// SHELL: the punch part fills this in.
public class PunchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface IPunchClickListener {
        void onClick(int type, SignOnRuleData.AttRuleBean data, boolean before);
    }

    public PunchAdapter(Context context, List<SignOnRuleData.AttRuleBean> list) {
    }

    public void setList(List<SignOnRuleData.AttRuleBean> list) {
    }

    public void updateCurrentLocation(String address) {
    }

    public void setItemClickListener(IPunchClickListener listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
