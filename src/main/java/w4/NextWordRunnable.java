package w4;

import com.selnodex.mehdi.leitner.Pages.MixAndMatchTestActivity;

/** Turns the mix-and-match test to its next page. */
public class NextWordRunnable implements Runnable {
    @Override
    public void run() {
        MixAndMatchTestActivity.viewPager.setCurrentItem(MixAndMatchTestActivity.currentPage + 1);
        MixAndMatchTestActivity.canNavigate = true;
    }
}
