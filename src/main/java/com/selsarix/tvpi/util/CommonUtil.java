package com.selsarix.tvpi.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CommonUtil {

    /**
     * Hides the middle four digits of an 11-digit phone number: 13812345678 gives 138****5678.
     * Any other text is returned as it is.
     */
    public static String convertPhoneNum(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A filled shape with a border; radii are the corner radii as GradientDrawable takes them.
     */
    public static Drawable getDrawable(int fillColor, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        if (radii != null && radii.length >= 8) {
            float[] corners = new float[8];
            System.arraycopy(radii, 0, corners, 0, 8);
            drawable.setCornerRadii(corners);
        }
        return drawable;
    }
}
