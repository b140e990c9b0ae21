package t4;

import com.selnodex.mehdi.leitner.Elements.GlideGifView;

/** Loads a GIF view's GIF, once the view is attached. */
public class GifUpdateTask implements Runnable {
    public final GlideGifView view;
    public final int reason;

    public GifUpdateTask(GlideGifView view, int reason) {
        this.view = view;
        this.reason = reason;
    }

    @Override
    public void run() {
        GlideGifView.loadGif(view);
    }
}
