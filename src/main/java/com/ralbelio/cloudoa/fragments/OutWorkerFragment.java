package com.ralbelio.cloudoa.fragments;

import android.view.View;

import com.ralbelio.base.ui.fragments.BaseFragment;

import java.io.Serializable;

// SHELL: the punch part fills this in.
public class OutWorkerFragment extends BaseFragment {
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

    public static class LocaitonDiffData implements Serializable {
        private final String locaitonId;
        private final double distance;
        private final boolean inner;

        public LocaitonDiffData(String locaitonId, double distance, boolean inner) {
            this.locaitonId = locaitonId;
            this.distance = distance;
            this.inner = inner;
        }

        public String getLocaitonId() {
            return locaitonId;
        }

        public double getDistance() {
            return distance;
        }

        public boolean isInner() {
            return inner;
        }
    }
}
