package t4;

import com.selnodex.mehdi.leitner.Elements.GlideGifView;

/** Loads a GIF view's GIF, once the view is attached. */
public class GifUpdateTask implements Runnable {
    public final GlideGifView view;

    public GifUpdateTask(GlideGifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        GlideGifView.loadGif(view);
    }
}
