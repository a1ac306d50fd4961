package com.dravezo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * Icons beside texts: the hot and top marks in front of a post title, and a left drawable of a
 * given size.
 */
public class ImageUtils {

    public static SpannableString getHotSpannable(Class mipmapClass, Context context, String title) {
        return getIconSpannable(mipmapClass, "square_hot", context, title);
    }

    public static SpannableString getTopSpannable(Class mipmapClass, Context context, String title) {
        return getIconSpannable(mipmapClass, "square_top", context, title);
    }

    /**
     * The title with the icon named in the given R.mipmap class put in front of it; the title alone
     * when that class has no such icon.
     */
    private static SpannableString getIconSpannable(Class mipmapClass, String iconName, Context context, String title) {
        SpannableString spannable = new SpannableString("  " + title);
        try {
            int resId = mipmapClass.getField(iconName).getInt(null);
            Drawable drawable = context.getResources().getDrawable(resId);
            int size = (int) (context.getResources().getDisplayMetrics().density * 16);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(title);
        }
        return spannable;
    }

    /**
     * Sets the icon to the left of the text, size pixels square.
     */
    public static void setDrawableLeft(int resId, TextView textView, Context context, int size) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
