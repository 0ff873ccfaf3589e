/*
 * Loads an image URL into an ImageView with Glide, skipping transformations such as scaling crops.
 */
package com.selsarix.tvpi.util;

import android.widget.ImageView;

import com.selsarix.publib.base.GlideApp;

public class ImageUtils {

    public static void load(ImageView view, String url) {
        GlideApp.with(view.getContext()).load(url).dontTransform().into(view);
    }

}
