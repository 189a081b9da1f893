/*
 * Converts density-independent pixels to pixels, using the screen density of the app context.
 */
package com.ralbelio.tim.utils;

import com.ralbelio.base.utils.ContextRefUtil;

public class DensityUtil {

    public static int dip2px(float dip) {
        float density = ContextRefUtil.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dip * density + 0.5f);
    }
}
