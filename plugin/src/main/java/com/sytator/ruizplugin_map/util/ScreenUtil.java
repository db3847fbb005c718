/*
 * Screen-size helpers that read display metrics and dimensions from Android resources.
 */
package com.sytator.ruizplugin_map.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * 屏幕高度减去状态栏高度
     */
    public static int getScreenHeight(Activity activity){
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        // getIdentifier returns 0 when no such dimension exists, so the bar counts as 0 px; e.g.
        // 1920 px with a 72 px bar gives 1848.
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return outMetrics.heightPixels - statusBarHeight;
    }
    /**
     * 根据手机的分辨率从dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        System.out.println(scale);
        // Adding 0.5 before truncation rounds non-negative values to nearest: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
