/*
 * After a word is spelled, moves the spelling bee pager to the next word, or fires confetti on the
 * last one. The static celebrate burst is also used by the hangman and word search screens.
 */
package w4;

import android.graphics.Color;

import com.selnodex.mehdi.leitner.Pages.SpellingBeeGameActivity;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/** A spelled word moves the game to the next word, or ends it with confetti after the last. */
public class WordCompletedRunnable implements Runnable {
    public final SpellingBeeGameActivity activity;

    public WordCompletedRunnable(SpellingBeeGameActivity activity) {
        this.activity = activity;
    }

    public static void celebrate(KonfettiView konfettiView) {
        // Streams 300 particles a second for 3 s in all directions, from a line just above the
        // view running 50 px past each side, and each particle lives 2 s.
        konfettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);
    }

    @Override
    public void run() {
        // With 5 words, indexes 0 to 3 move the pager on and index 4 celebrates.
        if (activity.currentIndex < activity.wordList.size() - 1) {
            activity.wordPager.setCurrentItem(activity.currentIndex + 1);
        } else {
            celebrate(activity.konfettiView);
        }
    }
}
