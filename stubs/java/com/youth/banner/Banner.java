/*
 * Stand-in for com.youth.banner.Banner (youth Banner 1.4 API; only 2.x is served, which lacks
 * setBannerStyle, setImageLoader, setImages, stopAutoPlay). One ImageView that shows the images
 * through the ImageLoader, one after another, every delayTime ms while started and attached to its
 * window (again when it is attached anew). The style is kept but no indicator is drawn.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ImageView imageView;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int bannerStyle;
    private int delayTime = 2000;
    private int current;
    // start() with more than one image until stopAutoPlay: the auto-play resumes when the banner
    // comes back to its window (a list header scrolled back into view)
    private boolean playing;

    // 轮播: next image, then again after delayTime
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % images.size();
            show();
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    /** Shows the first image; with more than one, switches every delayTime ms until stopAutoPlay. */
    public Banner start() {
        removeCallbacks(task);
        current = 0;
        playing = images.size() > 1;
        if (images.isEmpty()) {
            imageView.setImageDrawable(null);
            return this;
        }
        show();
        if (playing) {
            postDelayed(task, delayTime);
        }
        return this;
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(task);  // one task only, also when start() posted it before the attach
        if (playing) {
            postDelayed(task, delayTime);
        }
    }

    // 离开窗口（页面销毁、旋转、列表头滚出）后不再轮播，也不再调用图片加载
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(task);
    }

    private void show() {
        imageLoader.displayImage(getContext(), images.get(current), imageView);
    }
}
