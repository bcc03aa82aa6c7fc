/*
 * Stand-in for com.youth.banner.loader.ImageLoader (youth Banner 1.4; only 2.x is served, without
 * this API): the app's loader puts one banner image into an ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
