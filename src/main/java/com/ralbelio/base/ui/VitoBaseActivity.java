/*
 * Inflates one layout holding the page area, a splash layer and an overlay strip, then hides the
 * action bar. The splash shows an image on a colour until hideSplash. addMoreView stacks views
 * onto the overlay and makes it visible, removeMoreView drops them all and hides it, and
 * isShowExternelView reports whether such an overlay is up. The views are looked up once in
 * onCreate, so these methods need onCreate to have run.
 */
package com.ralbelio.base.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbelio.base.R;

/**
 * The app's one activity frame: the main page, child pages over it, an overlay and a splash.
 */
public class VitoBaseActivity extends FragmentActivity {
    private View mSplash;
    private ImageView mSplashImage;
    private LinearLayout mMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vito_base);
        mSplash = findViewById(R.id.fl_splash);
        mSplashImage = (ImageView) findViewById(R.id.img_splash);
        mMoreView = (LinearLayout) findViewById(R.id.ll_more_view);
        initActionBar();
    }

    /**
     * The pages draw their own title bars, so the window's action bar stays hidden.
     */
    public void initActionBar() {
        // getActionBar is null when the window's theme gives no action bar.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    public void showSplashInfo(int drawableId, int bgColor) {
        mSplashImage.setImageResource(drawableId);
        mSplash.setBackgroundColor(bgColor);
        mSplash.setVisibility(View.VISIBLE);
    }

    public void hideSplash() {
        mSplash.setVisibility(View.GONE);
    }

    public void addMoreView(View view, ViewGroup.LayoutParams lp) {
        mMoreView.addView(view, lp);
        mMoreView.setVisibility(View.VISIBLE);
    }

    public void removeMoreView() {
        mMoreView.removeAllViews();
        mMoreView.setVisibility(View.GONE);
    }

    public boolean isShowExternelView() {
        return mMoreView.getVisibility() == View.VISIBLE && mMoreView.getChildCount() > 0;
    }
}
