/*
 * Shows a static placeholder image underneath an ImageView into which Glide loads an animated GIF
 * from a URL string, a Uri or a drawable resource. The source is chosen from the public fields
 * gifUrl, gifResId and placeholderResId. The constructor fills these fields from XML attributes,
 * and the setters change them from code. Both then post a GifUpdateTask, so the work runs later on
 * the UI thread and not inside the caller. loadGif reads the same fields to build the request, and
 * it attaches a GifLoadListener to every GIF request it starts.
 */
package com.selnodex.mehdi.leitner.Elements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import t4.GifLoadListener;
import t4.GifUpdateTask;

public class GlideGifView extends FrameLayout {
    public ImageView gifView;
    public ImageView placeholderView;

    /**
     * A value of 0 means "no resource". When gifUrl is non-empty, loadGif uses it and ignores
     * gifResId.
     */
    public int gifResId = 0;
    public int placeholderResId = 0;
    public String gifUrl = null;

    public GlideGifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        LayoutInflater.from(context).inflate(R.layout.view_glide_gif, this, true);

        gifView = findViewById(R.id.innerGifView);
        placeholderView = findViewById(R.id.innerPlaceholder);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gifview);
            gifResId = typedArray.getResourceId(R.styleable.gifview_gif, 0);
            placeholderResId = typedArray.getResourceId(R.styleable.gifview_placeholder, 0);
            gifUrl = typedArray.getString(R.styleable.gifview_gifUrl);
            typedArray.recycle();
        }

        // With no placeholder attribute, the GIF resource itself is used as the placeholder image.
        if (placeholderResId == 0 && gifResId != 0) {
            placeholderResId = gifResId;
        }
        if (placeholderResId != 0) {
            placeholderView.setImageResource(placeholderResId);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            placeholderView.setVisibility(View.GONE);
        }

        // initialize loading GIF
        post(new GifUpdateTask(this));
    }

    public static void loadGif(GlideGifView view) {
        Object loadSource = null;
        if (!TextUtils.isEmpty(view.gifUrl)) {
            if (view.gifUrl.startsWith("http")) {
                loadSource = view.gifUrl;
            } else {
                loadSource = Uri.parse(view.gifUrl);
            }
        } else if (view.gifResId != 0) {
            loadSource = view.gifResId;
        }

        // if still no load source, show placeholder
        if (loadSource == null) {
            view.gifView.setImageDrawable(null);
            view.placeholderView.setVisibility(View.VISIBLE);
        } else {
            // The placeholder is shown and the old GIF is cleared before the new request starts,
            // so a stale frame never shows while the new one loads.
            view.placeholderView.setVisibility(View.VISIBLE);
            view.gifView.setImageDrawable(null);

            // DATA keeps the downloaded source bytes in Glide's disk cache, and the GIF fades in
            // over 100 ms once it is ready.
            RequestBuilder<GifDrawable> builder = Glide.with(view.getContext())
                    .asGif()
                    .load(loadSource)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .skipMemoryCache(false);

            // When a URL GIF has no placeholder resource, the same source is also loaded as a
            // bitmap into the placeholder view, so a still frame appears under the loading GIF.
            if (view.placeholderResId == 0 && (!TextUtils.isEmpty(view.gifUrl))) {
                Glide.with(view.getContext())
                        .asBitmap()
                        .load(loadSource)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(view.placeholderView);
            }

            // The listener must be set before into(), because into() starts the request.
            builder.listener(new GifLoadListener(view));
            builder.into(view.gifView);
        }
    }

    /**
     * gifUrl is cleared because a non-empty URL would otherwise take priority over the new
     * resource in loadGif.
     */
    public void setGifResource(int resId) {
        gifResId = resId;
        gifUrl = null;
        if (placeholderResId == 0) {
            placeholderResId = resId;
        }
        post(new GifUpdateTask(this));
    }

    /**
     * placeholderResId is left as it is. If it is 0, loadGif fills the placeholder view from the
     * URL itself.
     */
    public void setGifUrl(String url) {
        gifUrl = url;
        gifResId = 0;
        // reload the GIF on the UI thread
        post(new GifUpdateTask(this));
    }

    /**
     * Only the placeholder image changes. Its visibility is not touched and the GIF is not
     * reloaded.
     */
    public void setPlaceholderResource(int resId) {
        placeholderResId = resId;
        if (placeholderView != null) {
            placeholderView.setImageResource(resId);
        }
    }

    /**
     * Saturation 0 removes all colour, and an alpha of 128 draws the image at about half opacity.
     * Passing false restores full colour and full opacity.
     */
    public void setGrayScale(boolean grayScale) {
        if (gifView == null) {
            return;
        }
        if (grayScale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            gifView.setColorFilter(filter);
            gifView.setImageAlpha(128); // 0-255
        } else {
            gifView.clearColorFilter();
            gifView.setImageAlpha(255); // 0-255
        }
    }

}
