/*
 * Fills a contact page from its arguments bundle: findViews keeps the three text views and
 * initContent writes the name, the formatted id and the manager mark into them, so findViews has
 * to run first.
 */
package com.ralbelio.cloudoa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.cloudoa.R;

/**
 * A contact's name and id (arguments "id", "name"), marked as a manager when "hasPermission" is
 * "true".
 */
public class ContactDetailFragment extends BaseFragment {
    private TextView mTvName, mTvId, mTvManager;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_contact_detail, null);
    }

    @Override
    public void findViews() {
        mTvName = (TextView) contentView.findViewById(R.id.tv_name);
        mTvId = (TextView) contentView.findViewById(R.id.tv_id);
        mTvManager = (TextView) contentView.findViewById(R.id.tv_manager);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.contact_detail_title));
    }

    @Override
    public void initContent() {
        // The bundle must be set by whoever creates this page, since every value shown is read
        // from it.
        Bundle bundle = getArguments();
        mTvName.setText(bundle.getString("name"));
        mTvId.setText(getString(R.string.contact_id, bundle.getString("id")));
        // Only the exact string "true" shows the mark; "false", any other text or a missing key
        // hides it with GONE, which also frees its space.
        mTvManager.setVisibility("true".equals(bundle.getString("hasPermission")) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
    }
}
