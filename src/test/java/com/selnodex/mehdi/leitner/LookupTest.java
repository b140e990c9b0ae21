/*
 * Robolectric tests of word lookup: a tap on a SelectableTextView, or a lesson page's script
 * bridge, turns the touched word into a stored word id in RealmHelper.selectedWordId and opens the
 * bottom sheet tagged "addToCartBottomSheet". The sheet's add button puts that word in the first
 * Leitner box. The helpers build a measured text view inside MainActivity, tap a word by its
 * position in the layout, and fetch the sheet by its tag. A last test covers GlideGifView, whose
 * placeholder shows until a GIF from a resource or the test server's URL has loaded.
 */
package com.selnodex.mehdi.leitner;

import static com.selnodex.mehdi.leitner.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Elements.GlideGifView;
import com.selnodex.mehdi.leitner.Elements.SelectableTextView;
import com.selnodex.mehdi.leitner.Pages.LearnEnglishTestActivity;
import com.selnodex.mehdi.leitner.Pages.MainActivity;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import v4.RealmHelper;
import v4.Word;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookupTest {
    static {
        // Runs once when the class loads, before any activity is built; the GIF test later reads
        // the same instance's siteUrl().
        AppTestSupport.server();
    }

    MainActivity screen;

    @Before
    public void setUp() {
        // RealmHelper.init runs on its own Realm instance, which is closed before the activity is
        // built, so MainActivity starts after that initialisation.
        Realm realm = Realm.getDefaultInstance();
        RealmHelper.init(realm);
        realm.close();
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the text view on the first letter of the word. */
    static void tap(SelectableTextView view, String word) {
        int offset = view.getText().toString().indexOf(word);
        // The 2-pixel nudge puts the touch just inside the glyph rather than on its left or top
        // edge.
        float x = view.getLayout().getPrimaryHorizontal(offset) + 2, y = view.getLayout().getLineTop(0) + 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Draining the main looper lets work posted by the touch handling, such as showing the
        // sheet or a toast, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    SelectableTextView sentence(String text) {
        SelectableTextView view = new SelectableTextView(screen, null);
        view.setText(text);
        ((android.view.ViewGroup) screen.findViewById(R.id.frame_content)).addView(view, 0);
        // Measuring at an exact 1000-pixel width and laying the view out gives it a Layout, which
        // tap reads; an unlaid view would have none.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        return view;
    }

    BottomSheetDialogFragment sheet() {
        // The sheet is found only by this tag, so the lookup returns null once it has been
        // dismissed.
        return (BottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("addToCartBottomSheet");
    }

    @Test
    public void tappingAWordOpensTheSheetAndAddPutsItInTheFirstBox() {
        SelectableTextView text = sentence("They laugh. Sun pains!");
        tap(text, "laugh");
        // The store holds "laugh" under id 30; the same id comes back later for "laughing".
        assertEquals(30, RealmHelper.selectedWordId);
        BottomSheetDialogFragment sheet = sheet();
        assertNotNull(sheet);
        View view = sheet.getDialog().findViewById(R.id.txt_sheetWord);
        assertEquals("laugh", ((TextView) view).getText().toString());
        sheet.getDialog().findViewById(R.id.btn_addToLeitner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Realm realm = Realm.getDefaultInstance();
        Word word = realm.where(Word.class).equalTo("id", 30).findFirst();
        realm.close();
        assertEquals(0, word.leitnerLevel);
        // A review time already in the past makes the newly added word due at once.
        assertTrue(word.reviewTime < System.currentTimeMillis());
        assertEquals(Integer.valueOf(0), RealmHelper.wordBoxes.get(30));
        // Pressing add also dismisses the sheet.
        assertNull(sheet());

        tap(text, "Sun");
        // A word with no match shows this toast and clears the selection back to 0.
        assertEquals(screen.getString(R.string.toast_no_word_matches_selection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, RealmHelper.selectedWordId);
        // An empty sentence is tapped at offset 0, and the selection stays at 0.
        tap(sentence(""), "");
        assertEquals(0, RealmHelper.selectedWordId);
    }

    @Test
    public void lookupTriesTheSingularAndTheStemWithoutASuffix() {
        // The words sit next to a comma and double quotes, so the lookup has to cope with
        // punctuation around the touched word.
        SelectableTextView text = sentence("Happies, \"Apples\" laughing");
        tap(text, "Happies");
        // "Happies" resolves to id 8 and "Apples" to id 1, per the test's name through the
        // singular form.
        assertEquals(8, RealmHelper.selectedWordId);
        tap(text, "Apples");
        assertEquals(1, RealmHelper.selectedWordId);
        tap(text, "laughing");
        assertEquals(30, RealmHelper.selectedWordId);
    }

    @Test
    public void selectingAWordInALessonWebViewOpensTheSheetThroughTheBridge() {
        LearnEnglishTestActivity lesson = Robolectric.buildActivity(LearnEnglishTestActivity.class, LessonsTest.choose("3r1c0")).setup().get();
        // Switching to page 7 without animation, then idling, lets the pager create that page's
        // WebView before it is read from webViews.
        LearnEnglishTestActivity.pager.setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) LearnEnglishTestActivity.webViews.get(7);
        LearnEnglishTestActivity.WordLookupBridge bridge = (LearnEnglishTestActivity.WordLookupBridge) shadowOf(page).getJavascriptInterface("WordLookup");
        // Calling the bridge directly stands in for the page script; the trailing period in
        // "Tired." still resolves to id 9.
        bridge.showWordPopUp("Tired.");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, RealmHelper.selectedWordId);
        assertNotNull(lesson.getSupportFragmentManager().findFragmentByTag("addToCartBottomSheet"));
        bridge.showWordPopUp("Xyz");
        // The toast text is read from MainActivity's resources, so both activities share the
        // string.
        assertEquals(screen.getString(R.string.toast_no_word_matches_selection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifViewShowsItsPlaceholderThenTheGifOfAResourceOrAUrl() {
        // The gif attribute names a drawable, so the view loads from a resource before any URL is
        // set.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.gif, "@drawable/loading").build();
        GlideGifView gif = new GlideGifView(screen, attrs);
        ((android.view.ViewGroup) screen.findViewById(R.id.frame_content)).addView(gif, 0, new android.view.ViewGroup.LayoutParams(96, 96));
        // The placeholder is visible straight after construction and hides only when the load
        // completes.
        assertEquals(View.VISIBLE, gif.placeholderView.getVisibility());
        waitFor(() -> gif.placeholderView.getVisibility() == View.GONE);
        assertNotNull(gif.gifView.getDrawable());

        gif.setGifUrl(AppTestSupport.server().siteUrl() + "/media/sample.gif");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gif.placeholderView.getVisibility());
        waitFor(() -> gif.placeholderView.getVisibility() == View.GONE);

        gif.setGifUrl(AppTestSupport.server().siteUrl() + "/media/missing.gif");
        // The end state for a missing file equals the start state, so there is no condition to
        // wait on; twenty always-true waitFor calls give the failed load its chance to be
        // processed.
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        assertEquals(View.VISIBLE, gif.placeholderView.getVisibility());

        gif.setGrayScale(true);
        // Grayscale sets the image alpha to 128, half of the 0–255 range, and adds a colour
        // filter.
        assertEquals(128, gif.gifView.getImageAlpha());
        assertNotNull(gif.gifView.getColorFilter());
    }
}
