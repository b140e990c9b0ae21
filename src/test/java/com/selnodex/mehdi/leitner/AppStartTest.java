/*
 * Robolectric tests of how the app starts: the application setup and its data, the language choice
 * screen and the licence screen. Each test builds an activity with Robolectric, calls its click
 * handlers directly, then checks what was written to BaseActivity's shared preferences and which
 * activity the shadow recorded as started next. Preferences written in one step decide which
 * screen a later step opens, so the order of steps inside a test matters.
 */
package com.selnodex.mehdi.leitner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.ChoseLanguageActivity;
import com.selnodex.mehdi.leitner.Pages.LicenceAgreementActivity;
import com.selnodex.mehdi.leitner.Pages.SplashScreenActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import v4.Book;
import v4.Word;

import x4.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static {
        // Makes sure the shared backend is running and its URLs are set before any test of this
        // class runs; server() starts it only once per run.
        AppTestSupport.server();
    }

    @Test
    public void appStartsWithTheStoreTheReviewDatesAndTheFont() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof G);
        // The app's API base URL must be the one of the test backend started above.
        assertEquals(AppTestSupport.server().apiBaseUrl(), G.apiBaseUrl);
        // the nine review dates of this start are the last ones (the list outlives an app in a test run)
        int first = v4.RealmHelper.dateMillis.size() - 9;
        for (int i = 0; i < 9; i++) {
            // Turns the gap between each review date and the start time into whole days: a date
            // two days on gives 172,800,000 ms / 3,600,000 = 48 hours, / 24 = 2. The delta of 1
            // allows one day of difference from integer division.
            long days = (v4.RealmHelper.dateMillis.get(first + i) - G.startTimeMillis) / 3600000 / 24;
            assertEquals(v4.RealmHelper.dayOffsets[i], days, 1);
        }
        Realm realm = Realm.getDefaultInstance();
        // The default Realm at start holds 39 words, and the book with id "1" is titled Essential
        // Words.
        assertEquals(39, realm.where(Word.class).count());
        assertEquals("Essential Words", realm.where(Book.class).equalTo("id", "1").findFirst().title);
        realm.close();

        ChoseLanguageActivity launcher = Robolectric.buildActivity(ChoseLanguageActivity.class).setup().get();
        Typeface font = ((TextView) launcher.findViewById(R.id.header_view)).getTypeface();
        // A typeface other than the default on the header shows that a custom font was applied at
        // start.
        assertNotEquals(Typeface.DEFAULT, font);
    }

    @Test
    public void choosingALanguageStoresItAndOpensTheLicenceOrTheSplash() {
        ChoseLanguageActivity launcher = Robolectric.buildActivity(ChoseLanguageActivity.class).setup().get();
        // The click handlers are called with a null view, which they accept, instead of performing
        // a click on a view.
        launcher.onPersianClicked(null);
        assertEquals("fa", Preferences.languageCode);
        assertEquals("fa", BaseActivity.sharedPreferences.getString("RefLanguageCode", ""));
        // With no licence agreement stored, choosing a language leads to the licence screen.
        assertEquals(LicenceAgreementActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Storing the agreement before building a fresh launcher makes the same kind of choice
        // skip the licence and open the splash screen.
        BaseActivity.preferencesEditor.putBoolean("RefAgreedToLicence", true).commit();
        launcher = Robolectric.buildActivity(ChoseLanguageActivity.class).setup().get();
        launcher.onEnglishClicked(null);
        assertEquals("en", Preferences.languageCode);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licenceIsShownInTheChosenLanguageAndMustBeAccepted() {
        // The language is written straight into the app's preferences file before the licence
        // screen is built, so that screen reads "fa" from its first frame.
        RuntimeEnvironment.getApplication().getSharedPreferences("ELingoPlusPreferences", Context.MODE_PRIVATE).edit()
                .putString("RefLanguageCode", "fa").commit();
        LicenceAgreementActivity licence = Robolectric.buildActivity(LicenceAgreementActivity.class).setup().get();
        String text = ((TextView) licence.findViewById(R.id.txt_licenceAgreement)).getText().toString();
        assertTrue(text.contains("آموزش انگلیسی بدون حاشیه ایلینگو پلاس"));
        // The APP_NAME placeholder must have been replaced by the app's name in the shown text.
        assertFalse(text.contains("APP_NAME"));
        List<String> texts = new ArrayList<>();
        AppTestSupport.texts(licence.getWindow().getDecorView(), texts);
        // The last two visible texts of the screen are the back and confirm buttons, in Persian.
        assertEquals(List.of("بازگشت", "تایید"), texts.subList(texts.size() - 2, texts.size()));

        licence.onConfirmAgreement(null);
        assertEquals("لطفا ابتدا شرایط استفاده را بپذیرید.", ShadowToast.getTextOfLatestToast());
        // Confirming with the box unticked shows a toast, stores false (contains() tells a stored
        // false from a missing key, and the default of true proves the value is false) and keeps
        // the screen open.
        assertTrue(BaseActivity.sharedPreferences.contains("RefAgreedToLicence"));
        assertFalse(BaseActivity.sharedPreferences.getBoolean("RefAgreedToLicence", true));
        assertFalse(licence.isFinishing());

        ((CheckBox) licence.findViewById(R.id.checkBox_licenceAgreement)).setChecked(true);
        // With the box ticked the stored flag becomes true, the splash screen is started and the
        // licence screen finishes.
        licence.onConfirmAgreement(null);
        assertTrue(BaseActivity.sharedPreferences.getBoolean("RefAgreedToLicence", false));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
        assertTrue(licence.isFinishing());

        licence = Robolectric.buildActivity(LicenceAgreementActivity.class).setup().get();
        // A fresh licence screen's back handler returns to the language choice screen.
        licence.onBackClicked(null);
        assertEquals(ChoseLanguageActivity.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
    }
}
