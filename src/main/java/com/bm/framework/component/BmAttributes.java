/*
 * Starts an Activity named by its fully qualified class name and passes one string to it under the
 * Bundle key "parameters". The stored Context decides which launcher is used: a BmActivity or a
 * BmFragmentActivity goes through its BM member, and any other Context goes through a new BmUtils.
 * The Go views in this package each build one of these from their own Context.
 */
package com.bm.framework.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmFragmentActivity;
import com.bm.framework.base.BmUtils;

/**
 * @Title: BmAttributes.java
 * @Package com.bm.framework.component
 */
public class BmAttributes {

    /**
     * Set only by the constructors, and goActivity checks it for null before using it.
     */
    private Context context = null;

    public BmAttributes(Activity context) {
        this.context = context;
    }

    public BmAttributes(Context context) {
        this.context = context;
    }

    public BmAttributes(BmActivity context) {
        this.context = context;
    }

    /**
     * @描述: 按完整类名跳转到指定Activity，参数以"parameters"为键放入Bundle
     * @方法名: goActivity
     * @param activityName
     * @param parameters
     * @返回类型 void
     */
    public void goActivity(String activityName, String parameters) {
        if (context == null) {
            BmUtils.debug("Must be set Context before use goActivity() !!!");
        } else {
            try {
                // Needs the full name, such as "com.example.LoginActivity"; a simple name like
                // "LoginActivity" throws ClassNotFoundException, which is logged and nothing else
                // happens.
                Class<?> activity = Class.forName(activityName);
                Bundle bundle = new Bundle();
                bundle.putString("parameters", parameters);

                if (context instanceof BmActivity) {
                    ((BmActivity) context).BM.goActivity(activity, bundle);
                } else if (context instanceof BmFragmentActivity) {
                    ((BmFragmentActivity) context).BM.goActivity(activity, bundle);
                } else {
                    BmUtils bmUtils = new BmUtils(context);
                    bmUtils.goActivity(activity, bundle);
                }
            } catch (ClassNotFoundException e) {
                BmUtils.debug("Can't find Activity: " + activityName + ",Activity must be Full name !!!");
            }
        }
    }
}
