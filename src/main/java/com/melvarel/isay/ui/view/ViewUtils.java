/*
 * Static helpers that find a view already cast to the caller's type, and remove a global layout
 * listener using the method name the running API level provides.
 */
package com.melvarel.isay.ui.view;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    private ViewUtils() {

    }

    /**
     * 通过ID获取View实例
     *
     * @param activity activity
     * @param id       view的ID
     * @param <V>      泛型
     */
    public static <V extends View> V findView(Activity activity, @IdRes int id) {
        // The cast is unchecked: a wrong V fails with ClassCastException where the caller assigns
        // the result.
        return (V) activity.findViewById(id);
    }

    public static <V extends View> V findView(View view, @IdRes int id) {
        return (V) view.findViewById(id);
    }

    /**
     * 移除View的GlobalLayoutListener，处理版本兼容
     */
    public static void removeOnGlobalLayoutListener(View view,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver vto =view.getViewTreeObserver();
        // Before API 16, only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN)
            vto.removeGlobalOnLayoutListener(listener);
        else
            vto.removeOnGlobalLayoutListener(listener);
    }
}
