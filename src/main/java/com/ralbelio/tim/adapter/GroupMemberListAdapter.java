/*
 * Shows group members as avatar cells in a RecyclerView on top of the shared base adapter.
 * getViewHolder inflates one cell per item. ViewHolder.setData fills it either from a member's id,
 * name and image or, when the id is empty, with a fixed image and no title. setNewList swaps in a
 * new backing list and redraws.
 */
package com.ralbelio.tim.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbelio.base.BaseRecyclerViewAdapter;
import com.ralbelio.base.BaseViewHolder;
import com.ralbelio.base.utils.ContactAvatarUtil;
import com.ralbelio.base.widget.AvatarView;
import com.ralbelio.tim.EnterContactBean;
import com.ralbelio.tim.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends BaseRecyclerViewAdapter<EnterContactBean, GroupMemberListAdapter.ViewHolder> {

    public GroupMemberListAdapter(Context context, @Nullable List<EnterContactBean> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
        // The inflated root must itself be an AvatarView, because the holder casts itemView to
        // that type.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_person_avata, parent, false), clickListener, longClickListener);
    }

    /**
     * Keeps the caller's list object rather than copying it; null becomes an empty list so the
     * base adapter never holds null.
     */
    public void setNewList(ArrayList<EnterContactBean> list) {
        dataList = list;
        if (dataList == null) dataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public static class ViewHolder extends BaseViewHolder<EnterContactBean> {
        AvatarView avatarView;

        public ViewHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            // Casts the whole item view, so the layout root type must match.
            avatarView = (AvatarView) itemView;
        }

        @Override
        public void setData(EnterContactBean data) {
            Context mContext = itemView.getContext();
            // Set on every bind because recycled cells may be reused for either branch.
            avatarView.setTitleTextSize(12);
            String indetifier = data.getIndetifier();
            // An entry without an identifier draws the local pic_57 image and clears the title, so
            // a recycled cell shows no old name.
            if (!TextUtils.isEmpty(indetifier)) {
                // Loads the avatar from the id, name and image URL, with pic_avatar_default as the
                // fallback drawable.
                ContactAvatarUtil.setAvatar(avatarView, data.getIndetifier(), data.getUsername(), data.getUserImg(), ContextCompat.getDrawable(mContext, R.drawable.pic_avatar_default));
                avatarView.setTitle(data.getUsername());
                avatarView.setTitleTxtColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                avatarView.setLocalImg(ContextCompat.getDrawable(mContext, R.drawable.pic_57));
                avatarView.setTitle("");
            }
        }
    }
}
