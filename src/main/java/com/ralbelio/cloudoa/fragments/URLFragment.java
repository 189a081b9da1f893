package com.ralbelio.cloudoa.fragments;

import android.view.View;

import com.ralbelio.base.ui.fragments.BaseFragment;

// SHELL: to be filled in.
public class URLFragment extends BaseFragment {
    @Override
    public View getContentView() {
        return new View(mContext);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initHeader() {
    }

    @Override
    public void initContent() {
    }

    @Override
    public void setListener() {
    }
}
