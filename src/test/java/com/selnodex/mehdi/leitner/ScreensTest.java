/*
 * Robolectric tests open the app's secondary screens against the in-process BackendServer from
 * AppTestSupport. The screens covered are book statistics, high scores, profile, products, the
 * payment page, the billing test and the result pie chart. Before each test, signIn resets the
 * server's users and scores and registers one user with a token and 250 tokens. It then writes the
 * login details into the app's preferences, mirrors them in BaseActivity's static fields and
 * prepares RealmHelper. Each test builds activities, reads their views and checks started intents,
 * toasts and dialogs, waiting with waitFor wherever a screen changes only after a server reply.
 */
package com.selnodex.mehdi.leitner;

import static com.selnodex.mehdi.leitner.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.ChoseLanguageActivity;
import com.selnodex.mehdi.leitner.Pages.HighScoresActivity;
import com.selnodex.mehdi.leitner.Pages.OurProductsActivity;
import com.selnodex.mehdi.leitner.Pages.PayActivity;
import com.selnodex.mehdi.leitner.Pages.PieChartActivity;
import com.selnodex.mehdi.leitner.Pages.ProfileActivity;
import com.selnodex.mehdi.leitner.Pages.StatisticBooksActivity;
import com.selnodex.mehdi.leitner.Pages.StatisticsActivity;
import com.selnodex.mehdi.leitner.Pages.TestActivity;
import com.selnodex.mehdi.leitner.Pages.TokenDistributionDetailActivity;
import com.selnodex.mehdi.leitner.Pages.TokenSpentDetailsActivity;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import v4.Product;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The server is static and shared by every test in this class, so what one test adds stays
     * unless cleared; signIn clears users and scores, while other server state is left as is.
     */
    static final BackendServer server = AppTestSupport.server();
    /**
     * The user registered by signIn; tests compare its referral code, token count and id with what
     * the screens show or send.
     */
    BackendServer.User user;

    @Before
    public void signIn() {
        server.usersByMobile.clear();
        server.scores.clear();
        user = server.addUser("09120000010", "sara", "device-1");
        user.token = "token-sara";
        user.tokens = 250;
        // The screens read the login token, user type and referral code from this preference file,
        // so they are written before any activity is built, and commit writes them synchronously.
        // User type 0 gives the ordinary book list; the first test switches it to 4 to get the
        // admin layout.
        RuntimeEnvironment.getApplication().getSharedPreferences("ELingoPlusPreferences", Context.MODE_PRIVATE).edit()
                .putString("RefLoginToken", user.token).putInt("RefUserType", 0).putString("RefReferralCode", user.referralCode).commit();
        // Screens also read the name and token count from these static fields, and the profile
        // test expects 250 on screen. Clearing the removed-books set stops the first test's entry
        // from reaching later tests.
        BaseActivity.userName = "sara";
        BaseActivity.userTokens = 250;
        BaseActivity.booksToRemoveFromGames.clear();
        // what the splash screen's DbWarmingTask does before any of these screens
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        v4.RealmHelper.init(realm);
        realm.close();
    }

    /**
     * Gathers the strings under the view into a new list, in the order AppTestSupport.texts walks
     * it; assertions compare whole lists, so that order matters.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppTestSupport.texts(view, texts);
        return texts;
    }

    /**
     * Takes and removes the next intent the activity started, so a second call moves on to the
     * following one; it throws if nothing was started or the intent has no component.
     */
    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void booksListShowsTheBooksAndOpensTheirStatistics() {
        // With book 3 in the removed set, the ordinary list is expected to show two books, each as
        // a title followed by its word count, and to hide the controls bar.
        BaseActivity.booksToRemoveFromGames.add("3");
        StatisticBooksActivity books = Robolectric.buildActivity(StatisticBooksActivity.class).setup().get();
        RecyclerView list = books.findViewById(R.id.recycler_statistic_books);
        assertEquals(List.of("Essential Words", "31", "Travel English", "8"), texts(list));
        assertEquals(View.GONE, books.findViewById(R.id.linear_controls).getVisibility());
        // The first row opens statistics with parentCategoryId "1"; that intent is kept and used
        // below to build the StatisticsActivity for this book.
        list.getChildAt(0).performClick();
        Intent stats = shadowOf(books).getNextStartedActivity();
        assertEquals("1", stats.getStringExtra("parentCategoryId"));
        // The view-all handler takes a View but is called with null; its intent has no
        // parentCategoryId, and without it the statistics screen covers every word.
        books.goToViewAll(null);
        assertTrue(!shadowOf(books).getNextStartedActivity().hasExtra("parentCategoryId"));

        // User type 4 gives the admin layout: the edit and view-all controls come first, and the
        // list holds four entries, the last two with zero words.
        RuntimeEnvironment.getApplication().getSharedPreferences("ELingoPlusPreferences", Context.MODE_PRIVATE).edit().putInt("RefUserType", 4).commit();
        StatisticBooksActivity admin = Robolectric.buildActivity(StatisticBooksActivity.class).setup().get();
        assertEquals(List.of("Edit books", "View all words", "Essential Words", "31", "Travel English", "8", "Grammar in Use", "0", "My words", "0"),
                texts(admin.findViewById(R.id.frame_content)));

        // Counts for book 1: its 31 words split as 19 unread, 12 at level 0 and 0 at level 1 (19 +
        // 12 + 0 = 31), and the level-0 bar's maximum is that total of 31.
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, stats).setup().get();
        assertEquals("Essential Words (31)", ((TextView) statistics.findViewById(R.id.txt_statisticsTitle)).getText().toString());
        assertEquals("19", ((TextView) statistics.findViewById(R.id.txt_progressUnread)).getText().toString());
        assertEquals("12", ((TextView) statistics.findViewById(R.id.txt_progressLevel0)).getText().toString());
        assertEquals("0", ((TextView) statistics.findViewById(R.id.txt_progressLevel1)).getText().toString());
        assertEquals(31, ((ProgressBar) statistics.findViewById(R.id.progress_level0)).getMax());
        // Built without an intent extra, the screen covers all words: 39 is the 31 of the first
        // book plus the 8 of the second.
        StatisticsActivity all = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals("All Words (39)", ((TextView) all.findViewById(R.id.txt_statisticsTitle)).getText().toString());
    }

    @Test
    public void highScoresFillTheTabsAndShowTheUsersScoreByGameAndBook() {
        BackendServer.User ali = server.addUser("09120000011", "ali", "device-9");
        // One score for the other user and two for the signed-in user; their games, book ids and
        // points produce every total checked below.
        server.scores.add(new BackendServer.Score(ali.id, 1, "1", 300));
        server.scores.add(new BackendServer.Score(user.id, 1, "1", 120));
        server.scores.add(new BackendServer.Score(user.id, 3, "2", 90));
        // selectedGame 3 makes the screen select the fourth tab once all four tabs exist; the 300
        // ms idle lets the queued main-looper work behind that selection run before it is checked.
        BaseActivity.selectedGame = 3;
        org.robolectric.android.controller.ActivityController<HighScoresActivity> controller = Robolectric.buildActivity(HighScoresActivity.class).setup();
        HighScoresActivity scores = controller.get();
        waitFor(() -> scores.tabLayout.getTabCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(3, scores.tabLayout.getSelectedTabPosition());
        // Reset here so the recreated activity below does not start on the fourth tab again.
        BaseActivity.selectedGame = 0;
        // Page 0 with no book adds up every score of the signed-in user: 120 + 90 = 210, listed
        // second after the other user's 300.
        assertEquals("210", scores.scoreText.getText().toString());
        assertEquals(List.of("1. ali   300", "2. sara   210"), texts(scores.viewPager.getChildAt(0)));
        // recreate rebuilds the activity as after a configuration change, so the first page has to
        // be filled again from the server.
        HighScoresActivity turned = controller.recreate().get();
        waitFor(() -> turned.tabLayout.getTabCount() == 4);
        assertEquals(List.of("1. ali   300", "2. sara   210"), texts(turned.viewPager.getChildAt(0)));

        // Page 1 gives key "1" and only game 1's 120. The key then reads game, dash, book id:
        // spinner position 1 gives "1-1" (120), position 2 gives "1-2" with no score (0), and page
        // 0 with book 2 still selected has an empty game part, "-2", showing the 90 scored in game
        // 3.
        scores.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", scores.selectedKey);
        assertEquals("120", scores.scoreText.getText().toString());
        Spinner books = scores.findViewById(R.id.spinner_bookSelector);
        books.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-1", scores.selectedKey);
        assertEquals("120", scores.scoreText.getText().toString());
        books.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-2", scores.selectedKey);
        assertEquals("0", scores.scoreText.getText().toString());
        scores.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-2", scores.selectedKey);
        assertEquals("90", scores.scoreText.getText().toString());

        // With no users left the server no longer knows the token, so loading fails and the
        // generic error dialog appears; it is polled because it only shows after the reply.
        server.usersByMobile.clear();
        HighScoresActivity failed = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(failed.getString(R.string.dialog_something_went_wrong_desc)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileChangesTheNameChecksTheShebaAndSpendsTokens() {
        // With both sheba fields empty, the check button answers with the invalid-owner-name
        // toast.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.checkShebaButton.performClick();
        assertEquals(profile.getString(R.string.error_profile_activity_not_valid_sheba_owner_name), ShadowToast.getTextOfLatestToast());
        // NATIVE graphics mode makes draw produce real pixels. The sample is taken an eighth of
        // the width from the left, at half height, and must be the background drawable's own red.
        Bitmap check = Bitmap.createBitmap(profile.checkShebaButton.getWidth(), profile.checkShebaButton.getHeight(), Bitmap.Config.ARGB_8888);
        profile.checkShebaButton.draw(new Canvas(check));
        int shown = check.getPixel(check.getWidth() / 8, check.getHeight() / 2);
        assertEquals(0xfffe2493, shown); // the red of bg_red_gradient_button, not a tint over it
        assertEquals("Hello, sara", profile.userNameText.getText().toString());
        assertEquals("250", profile.tokenCountText.getText().toString());
        // The referral line ends with a space after the code.
        assertEquals("Your referral code: " + user.referralCode + " ", ((TextView) profile.findViewById(R.id.txt_referralCode)).getText().toString());

        java.util.Map<String, String> rename = new java.util.HashMap<>();
        rename.put("user_name", "sara2");
        rename.put("task", "updateUserName");
        // sendRequest is called directly with the fields a rename posts; the greeting only changes
        // once the reply arrives, hence the wait.
        profile.sendRequest(rename, ProfileActivity.updateUserNameUrl);
        waitFor(() -> profile.userNameText.getText().toString().equals("Hello, sara2"));
        // Registering a user already named "taken" makes the next rename fail with the name-exists
        // toast.
        server.addUser("09120000012", "taken", "d");
        rename.put("user_name", "taken");
        profile.sendRequest(rename, ProfileActivity.updateUserNameUrl);
        waitFor(() -> profile.getString(R.string.toast_user_name_already_exists).equals(ShadowToast.getTextOfLatestToast()));

        // Claiming with empty fields stops at the fill-all-fields toast.
        profile.findViewById(R.id.btn_claimCoins).performClick();
        assertEquals(profile.getString(R.string.toast_profile_activity_fill_all_fields), ShadowToast.getTextOfLatestToast());
        // A 24-digit sheba number alone keeps the red background and the owner-name toast. Adding
        // the owner name turns the button green and stores the number under RefUserShebaNumber.
        profile.shebaNumberInput.setText("123456789012345678901234");
        assertEquals(R.drawable.bg_red_gradient_button, shadowOf(profile.checkShebaButton.getBackground()).getCreatedFromResId());
        assertEquals(profile.getString(R.string.error_profile_activity_not_valid_sheba_owner_name), ShadowToast.getTextOfLatestToast());
        profile.shebaOwnerNameInput.setText("Sara Ahmadi");
        assertEquals(R.drawable.bg_green_gradient_button, shadowOf(profile.checkShebaButton.getBackground()).getCreatedFromResId());
        assertEquals("123456789012345678901234", BaseActivity.sharedPreferences.getString("RefUserShebaNumber", ""));
        // Claiming 200 of the 250 tokens leaves 50, both on screen and in the server's record.
        profile.tokenAmountInput.setText("200");
        assertTrue(profile.checkFormValid());
        profile.findViewById(R.id.btn_claimCoins).performClick();
        waitFor(() -> profile.tokenCountText.getText().toString().equals("50"));
        assertEquals(50, user.tokens);
        // The screen's count is set to 150 so that 100 looks affordable locally, but the server
        // holds 50, so it refuses with the not-valid toast and its balance stays at 50.
        profile.tokenAmountInput.setText("100");
        BaseActivity.userTokens = 150;
        profile.findViewById(R.id.btn_claimCoins).performClick();
        waitFor(() -> profile.getString(R.string.toast_user_token_amount_not_valid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, user.tokens);

        profile.findViewById(R.id.img_copyToClipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.referralCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        profile.findViewById(R.id.btn_showAllSpentTokes).performClick();
        assertEquals(TokenSpentDetailsActivity.class.getName(), next(profile));
        profile.findViewById(R.id.btn_tokenDistributionDetail).performClick();
        assertEquals(TokenDistributionDetailActivity.class.getName(), next(profile));

        // A new profile built with 40 tokens, below the minimum of 100 named in the toast,
        // disables the amount input and rejects the claim at once.
        BaseActivity.userTokens = 40;
        ProfileActivity poor = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        poor.findViewById(R.id.btn_claimCoins).performClick();
        assertEquals(poor.getString(R.string.error_min_coin_amount, "100"), ShadowToast.getTextOfLatestToast());
        assertTrue(!poor.tokenAmountInput.isEnabled());
    }

    @Test
    public void ourProductsListsTheProductsOfTheVersionCheck() {
        // productList is static and is normally filled by the version check; setting it directly
        // tests the screen alone. Each row shows a title, then its description.
        Product.productList = new ArrayList<>(List.of(new Product("Leitner Box", "Review any words", "https://x"), new Product("Grammar", "Rules", "https://y")));
        OurProductsActivity products = Robolectric.buildActivity(OurProductsActivity.class).setup().get();
        assertEquals(List.of("Leitner Box", "Review any words", "Grammar", "Rules"), texts(products.recyclerView));
    }

    @Test
    public void payLoadsThePayPageAndFollowsItsRedirects() {
        // The page URL is the server's site URL plus /pay, with BaseActivity.token and the
        // intent's package_id as query values.
        BaseActivity.token = "token-sara";
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("package_id", "7")).setup().get();
        WebView web = pay.findViewById(R.id.webView_pay);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(server.siteUrl() + "/pay?token=token-sara&package_id=7", shadow.getLastLoadedUrl());
        // The success page is recognised on any host; it restarts the app at the language screen
        // and finishes the pay screen.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/paymentSuccessPage?order=1");
        Intent restart = shadowOf(pay).getNextStartedActivity();
        assertEquals(ChoseLanguageActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(pay.isFinishing());
        // A pay screen opened without package_id still finishes when it is sent to the error page,
        // here over plain http.
        PayActivity failed = Robolectric.buildActivity(PayActivity.class).setup().get();
        shadowOf((WebView) failed.findViewById(R.id.webView_pay)).getWebViewClient()
                .shouldOverrideUrlLoading(web, "http://shop.example/paymentErrorPage");
        assertTrue(failed.isFinishing());
    }

    @Test
    public void billingTestGetsAPriceTokenAndNeverGetsPaid() {
        // Building the screen connects billing and announces it with a toast. The price token
        // arrives later and is waited for, while the purchase query and purchase start report at
        // once. A result for request code 1000 with an empty intent is reported as not paid.
        TestActivity billing = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("Billing connected", ShadowToast.getTextOfLatestToast());
        billing.getDynamicPriceToken(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Price token: "));
        billing.queryPurchased(null);
        assertEquals("Purchased products: 0", ShadowToast.getTextOfLatestToast());
        billing.doPurchase(null);
        assertEquals("Purchase started", ShadowToast.getTextOfLatestToast());
        billing.onActivityResult(1000, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("Purchase failed: Not paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pieChartDrawsTheSlicesAGameHandsOver() {
        // A game hands its results to the chart through these static fields before opening it: the
        // entries, one colour per entry, and the caption for the centre.
        BaseActivity.pieEntries = new ArrayList<>(List.of(new PieEntry(3, "Correct"), new PieEntry(1, "Wrong")));
        BaseActivity.pieColors = new ArrayList<>(List.of(Color.GREEN, Color.RED));
        BaseActivity.chartResultText = "Your result";
        PieChartActivity chart = Robolectric.buildActivity(PieChartActivity.class).setup().get();
        assertEquals("Your result", ((TextView) chart.findViewById(R.id.txt_pieCircleText)).getText().toString());
        PieChart pie = chart.findViewById(R.id.pie_chart);
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        // r is half the shorter side of the chart view; both sample points lie three quarters of r
        // from the centre.
        int cx = pie.getWidth() / 2, cy = pie.getHeight() / 2, r = Math.min(cx, cy);
        // the first slice runs clockwise from the top: three quarters green, then a quarter red
        assertEquals(Color.GREEN, bitmap.getPixel(cx + r * 3 / 4, cy + 4));
        // With a 3 to 1 split, green covers 270 degrees clockwise from the top, through right,
        // bottom and left, and red covers the last 90, the upper-left quarter. The first point
        // lies right of centre just below the horizontal, inside green; the second lies left of
        // and above centre, inside red.
        assertEquals(Color.RED, bitmap.getPixel(cx - r * 3 / 4, cy - r / 3));
    }
}
