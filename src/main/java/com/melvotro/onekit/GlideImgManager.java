/*
 * Loads images into ImageViews with Glide, either plainly or cropped to a circle. The load is
 * skipped when the given context is an activity that is already destroyed.
 */
package com.melvotro.onekit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideImgManager {

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    // 圆形图片
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        // A new transform is made per call; Glide keys its cache by getId, so all circle loads
        // share cached results.
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    // An answer may come after its screen was destroyed (turned, closed): Glide refuses such a screen.
    private static boolean isDestroyed(Context context) {
        // Contexts that are not activities, such as the application context, are never treated as
        // destroyed.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    private static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Takes a centred square crop on the shorter side, e.g. a 300x200 source gives size
            // 200, x 50, y 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // The pool may have no bitmap of that size, and then a new one is made.
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader paints the square's pixels; drawing a circle of radius size/2 at
            // its centre keeps only the round part.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // A constant id, so Glide can match cached transformed results.
            return "com.melvotro.onekit.GlideImgManager.CircleTransform";
        }
    }
}
