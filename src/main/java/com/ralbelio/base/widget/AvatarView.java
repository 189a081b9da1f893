/*
 * Stacks a 44 dp square picture over a single-line name, both centred. The name stays hidden until
 * setTitle gets non-empty text, and ContactAvatarUtil puts the loaded picture in through
 * setLocalImg.
 */
package com.ralbelio.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A person's picture with the name under it.
 */
public class AvatarView extends LinearLayout {
    private final ImageView mImage;
    private final TextView mTitle;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts dp to pixels, truncated: at a density of 2.0 this is 88 px, at 1.5 it is 66 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mImage = new ImageView(context);
        // Pictures that are not square are cropped to fill the square instead of leaving bars.
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine();
        mTitle.setVisibility(GONE);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // Empty or null text hides the name, so no blank line takes space under the picture.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitleTextSize(float sp) {
        mTitle.setTextSize(sp);
    }

    public void setTitleTxtColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setLocalImg(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }
}
