/*
 * Shows one row per attendance slot, each with a clock-in half and a clock-out half bound by the
 * same method. For each half it sets the slot time, the punch time with its result text, the
 * address, the current location and a row of five buttons, showing only those the slot's flags
 * allow. A tap calls the listener with the button type, the slot and which half was tapped.
 * setList and updateCurrentLocation redraw every row.
 */
package com.ralbelio.cloudoa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.data.SignOnRuleData;
import com.ralbelio.cloudoa.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's slots, one row each with a clock-in and a clock-out half. Results as the server sends
 * them: "0" normal, "1" late, "2" early, "3" missing, "4" out of office, "1024" rest day.
 */
public class PunchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * type is 10 to 14 by button position; before is true for the clock-in half.
     */
    public interface IPunchClickListener {
        void onClick(int type, SignOnRuleData.AttRuleBean data, boolean before);
    }

    private final Context mContext;
    /**
     * Never null, since setList swaps a null list for an empty one.
     */
    private List<SignOnRuleData.AttRuleBean> mList = new ArrayList<>();
    /**
     * Shown in every half that may be punched now; empty until updateCurrentLocation is called.
     */
    private String mAddress = "";
    private IPunchClickListener mListener;

    public PunchAdapter(Context context, List<SignOnRuleData.AttRuleBean> list) {
        mContext = context;
        setList(list);
    }

    public void setList(List<SignOnRuleData.AttRuleBean> list) {
        // The given list is kept, not copied, so later changes to it show only after another
        // notify.
        mList = list == null ? new ArrayList<SignOnRuleData.AttRuleBean>() : list;
        notifyDataSetChanged();
    }

    public void updateCurrentLocation(String address) {
        mAddress = address;
        notifyDataSetChanged();
    }

    public void setItemClickListener(IPunchClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, as ViewHolder is abstract; views are looked up by id on
        // each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_punch, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SignOnRuleData.AttRuleBean bean = mList.get(position);
        bindHalf(holder.itemView.findViewById(R.id.in_before), bean, true);
        bindHalf(holder.itemView.findViewById(R.id.in_after), bean, false);
    }

    /**
     * The buttons of types 10 appeal, 11 update, 12 remark, 13 punch and 14 re-locate, each only
     * where it applies.
     */
    private void bindHalf(View half, final SignOnRuleData.AttRuleBean bean, final boolean before) {
        // Maps the half to the 0 or 1 compared with canCheckBeforeOrAfter and
        // canUpdateCheckBeforeOrAfter.
        int side = before ? 0 : 1;
        String result = before ? bean.getBeforeResult() : bean.getAfterResult();
        String slot = before ? bean.getBeforeTime() : bean.getAfterTime();
        // The punch and re-locate buttons share this flag, so both appear together with the
        // current-location line.
        boolean punch = bean.isCanCheckBanci() && bean.getCanCheckBeforeOrAfter() == side;
        // Entries follow the button order: appeal for a result other than empty, "0" or "1024",
        // e.g. late "1"; update where this side may be updated; remark where a comment or
        // attachment exists.
        boolean[] shown = {!TextUtils.isEmpty(result) && !"0".equals(result) && !"1024".equals(result),
                bean.isCanUpdateBanCi() && bean.getCanUpdateCheckBeforeOrAfter() == side,
                !TextUtils.isEmpty(before ? bean.getBeforePunchComment() : bean.getAfterPunchComment())
                        || !TextUtils.isEmpty(before ? bean.getBeforePunchAttachment() : bean.getAfterPunchAttachment()), punch, punch};
        // Result texts: "1024" takes the sixth entry and other codes serve as the index, so "2"
        // shows the third entry.
        String[] results = mContext.getResources().getStringArray(R.array.punch_results);
        ((TextView) half.findViewById(R.id.tv_slot)).setText((before ? "上班 " : "下班 ") + (slot == null ? "" : slot));
        ((TextView) half.findViewById(R.id.tv_result)).setText(TimeUtil.getDayTime(before ? bean.getPunchBeforeTime() : bean.getPunchAfterTime())
                + " " + ("1024".equals(result) ? results[5] : TextUtils.isEmpty(result) ? "" : results[Integer.parseInt(result)]));
        ((TextView) half.findViewById(R.id.tv_address)).setText(before ? bean.getBeforeAddressName() : bean.getAfterAddressName());
        TextView location = (TextView) half.findViewById(R.id.tv_location);
        location.setText("当前位置：" + mAddress);
        location.setVisibility(punch ? View.VISIBLE : View.GONE);
        ViewGroup buttons = (ViewGroup) half.findViewById(R.id.ll_buttons);
        String[] names = mContext.getResources().getStringArray(R.array.punch_buttons);
        // Buttons are rebuilt on every bind, because a recycled row still holds the buttons of its
        // previous slot.
        buttons.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            // Type follows array position: entry 0 is type 10, entry 4 is type 14.
            final int type = 10 + i;
            Button button = new Button(mContext);
            button.setText(names[i]);
            button.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setItemClickListener also applies to
                    // rows already shown.
                    mListener.onClick(type, bean, before);
                }
            });
            buttons.addView(button);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
