/*
 * A Glide request listener for a GlideGifView that toggles the view's placeholderView. The
 * placeholder is shown again when a load fails and hidden once the GIF drawable is ready.
 */
package t4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selnodex.mehdi.leitner.Elements.GlideGifView;

/** Hides the placeholder once the GIF is ready; a GIF that fails to load leaves it showing. */
public class GifLoadListener implements RequestListener<GifDrawable> {
    public final GlideGifView view;

    public GifLoadListener(GlideGifView view) {
        this.view = view;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<GifDrawable> target, boolean isFirstResource) {
        view.placeholderView.setVisibility(View.VISIBLE);
        // Returning false lets Glide handle the failure as usual on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull GifDrawable resource, @NonNull Object model, Target<GifDrawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        view.placeholderView.setVisibility(View.GONE);
        // Returning false lets Glide set the GIF on the target itself; returning true would mean
        // this listener had done so.
        return false;
    }
}
