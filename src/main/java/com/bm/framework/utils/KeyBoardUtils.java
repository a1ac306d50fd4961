/*
 * Opens, closes or flips the soft keyboard, fetching the InputMethodManager from the passed
 * context on every call.
 */
package com.bm.framework.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
    /**
     * 自动开启或者关闭输入法
     * @param context Activity
     */
    public static void toggle(Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED is not hidden by this
        // toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public static void show(View v,Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
    public static void hide(View v,Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }



}
