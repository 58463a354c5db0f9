/*
 * Stand-in for com.youth.banner.loader.ImageLoader of Banner 1.x (not served by any registry): the
 * caller's way of putting one banner image, given by its path, into an ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
