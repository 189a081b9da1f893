/*
 * Draws a 48 dp high horizontal bar on a fixed background colour. The white, centred title takes
 * the width the right image leaves, and the 48 dp square image stays hidden until loadImgRight01
 * shows its drawable.
 */
package com.ralbelio.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar over every page: a title and an optional image on the right.
 */
public class HeaderView extends LinearLayout {
    private final TextView mTitle;
    public final ImageView mRightImage;

    public HeaderView(Context context) {
        super(context);
        int height = dp(48);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#1E88E5"));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setMaxLines(1);
        // Zero width with weight 1 gives the title all the width left over, so showing the right
        // image moves the title's centre left by 24 dp; on a 360 dp bar, from 180 to 156.
        addView(mTitle, new LayoutParams(0, height, 1f));
        mRightImage = new ImageView(context);
        // 12 dp on each side leaves 24 dp of the 48 dp square for the picture.
        mRightImage.setPadding(dp(12), dp(12), dp(12), dp(12));
        mRightImage.setVisibility(GONE);
        addView(mRightImage, new LayoutParams(height, height));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleSize(int sp, boolean bold) {
        mTitle.setTextSize(sp);
        mTitle.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Shows the image on the right; the drawable stands for the image at url.
     */
    public void loadImgRight01(String url, int drawableId) {
        mRightImage.setImageResource(drawableId);
        mRightImage.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
