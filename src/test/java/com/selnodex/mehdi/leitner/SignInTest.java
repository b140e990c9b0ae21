/*
 * Robolectric tests cover start-up and sign-in against the shared in-process BackendServer. They
 * exercise the splash screen's crash-report upload, version check, error layouts and saved-token
 * login, and the login screen's number and referrer checks, blocked numbers, settings view and
 * tour. They also cover the verification screen's countdown, code and SMS handling, the login
 * reply's sync runnables, and the main screen's buttons. setUp resets the server's versions, SMS
 * flag, users, codes and blocked numbers and saves this device's id in preferences. Tests that
 * must see the state between a login reply and its word sync hold RealmHelper's lock through a
 * latch from AppTestSupport.hold, then release it.
 */
package com.selnodex.mehdi.leitner;

import static com.selnodex.mehdi.leitner.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.BaseActivity;
import com.selnodex.mehdi.leitner.Pages.ErrorHandler;
import com.selnodex.mehdi.leitner.Pages.LoginActivity;
import com.selnodex.mehdi.leitner.Pages.MainActivity;
import com.selnodex.mehdi.leitner.Pages.SplashScreenActivity;
import com.selnodex.mehdi.leitner.Pages.SubmitVerificationCodeActivity;

import backend.BackendServer;

import io.realm.Realm;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import v4.CurrentUser;
import v4.Product;
import v4.RealmHelper;
import v4.Word;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The server is static and shared by every test in this class; setUp resets only the parts
     * these tests depend on, so words and reports carry over.
     */
    static final BackendServer server = AppTestSupport.server();
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ELingoPlusPreferences", Context.MODE_PRIVATE);
        // RefMacAddress holds this device's id; users created on "device-1" match it, and a server
        // user with another id gets the wrong-device dialog.
        prefs.edit().putString("RefMacAddress", "device-1").commit();
        // With these versions the splash goes on without an update prompt; tests raise
        // latestVersion or minimumVersion to get one. smsAvailable true lets code requests
        // succeed.
        server.latestVersion = "1.32";
        server.minimumVersion = "1.0";
        server.smsAvailable = true;
        server.usersByMobile.clear();
        server.codes.clear();
        server.blockedNumbers.clear();
        // An empty token makes the login screen open its mobile form; a non-empty one opens the
        // signed-in settings view, as the blocked-and-settings test shows.
        BaseActivity.token = "";
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Consumes the next started intent and returns null if there is none, the action for an
        // implicit intent such as the permission request or ACTION_VIEW, or else the target class
        // name.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static AlertDialog dialog() {
        // The latest dialog built anywhere, which may belong to an earlier activity; dialogSaying
        // guards against that by also checking that it is showing and what it says.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits for the dialog with this message, and returns it. */
    static AlertDialog dialogSaying(String text) {
        waitFor(() -> dialog() != null && dialog().isShowing() && message(dialog()).equals(text));
        return dialog();
    }

    BackendServer.User signedUp(String mobile) {
        // Registers the number on this device with token "token-" plus the number and saves that
        // token as the stored login, so a splash built next logs in with it.
        BackendServer.User user = server.addUser(mobile, "sara", "device-1");
        user.token = "token-" + mobile;
        prefs.edit().putString("RefLoginToken", user.token).commit();
        return user;
    }

    @Test
    public void splashSendsAStoredCrashReportOnceThenChecksTheVersion() {
        // A stored crash flag and report make the splash upload the report first; it then clears
        // the flag and empties the report string.
        prefs.edit().putBoolean("RefAppCrashed", true).putString("RefCrashReport", "NullPointerException at X").commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> server.reports.contains("NullPointerException at X") && !prefs.getBoolean("RefAppCrashed", true));
        assertEquals("", prefs.getString("RefCrashReport", null));
        // Peeking leaves the intent for next to take; with no stored token the version check leads
        // to the login screen and fills the product list.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertEquals("Leitner Box", Product.productList.get(0).title);
    }

    @Test
    public void splashOffersTheUpdateAndHidesContinueForACrucialOne() {
        // A newer latest version with the old minimum is an optional update: continue stays
        // visible and the dialog keeps its negative button, while the neutral button opens an
        // ACTION_VIEW intent.
        server.latestVersion = "1.40";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> splash.updateAppLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.continueButton.getVisibility());
        assertEquals("Version 1.40 is out.", message(dialog()));
        assertNotNull(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, next(splash));

        // Raising the minimum to 1.35 makes the update crucial: continue and the dialog's negative
        // button are hidden, and the update button finishes the splash.
        server.minimumVersion = "1.35";
        SplashScreenActivity crucial = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> crucial.updateAppLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, crucial.continueButton.getVisibility());
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        crucial.updateAppButton.performClick();
        assertTrue(crucial.isFinishing());
    }

    @Test
    public void splashShowsTheSmsDialogTheRetryAndTheDisconnectedLayouts() {
        String realPackage = server.packageName;
        // A different package name on the server makes the splash show the send-SMS-failed dialog;
        // the real name is restored so that the retry below succeeds.
        server.packageName = "another.app";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        dialogSaying(splash.getString(R.string.dialog_send_sms_failed_desc));
        server.packageName = realPackage;

        // A Volley TimeoutError handed straight to an ErrorHandler bound to the splash shows the
        // try-again layout; tapping retry hides it and repeats start-up, which reaches the login
        // screen.
        new ErrorHandler(splash).onErrorResponse(new TimeoutError());
        assertEquals(View.VISIBLE, splash.tryAgainLayout.getVisibility());
        splash.tryAgainButton.performClick();
        assertEquals(View.GONE, splash.tryAgainLayout.getVisibility());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(splash));

        ConnectivityManager connectivity = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast shows the disconnected layout and
        // hides the progress bar; the layout change is polled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> splash.disconnectedLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.progressBar.getVisibility());
    }

    @Test
    public void splashLogsInWithTheSavedTokenAndStoresTheReply() throws InterruptedException {
        BackendServer.User user = signedUp("09120000001");
        // Word 9 is saved on the server in box 2, and userTokens starts at 0, so reaching 100
        // shows that the login reply has been stored.
        user.boxes.put(9, new long[]{2, 1000});
        BaseActivity.userTokens = 0;
        // A login's word sync takes this lock: it waits while the test holds it.
        CountDownLatch wordSync = AppTestSupport.hold(RealmHelper.class);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The reply is applied while the word sync still waits on the held lock, so the splash
        // must not have finished yet; counting the latch down lets the sync end and the splash
        // open the main screen.
        waitFor(() -> BaseActivity.userTokens == 100);
        assertFalse(splash.isFinishing());
        wordSync.countDown();
        waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals("sara", BaseActivity.userName);
        assertEquals(100, BaseActivity.userTokens);
        assertEquals(user.token, prefs.getString("RefLoginToken", ""));
        assertEquals(user.token, BaseActivity.token);
        Realm realm = Realm.getDefaultInstance();
        // After the sync, word 9 is at level 2 in Realm and in RealmHelper.wordBoxes, and 12 words
        // are active.
        assertEquals(2, realm.where(Word.class).equalTo("id", 9).findFirst().leitnerLevel);
        realm.close();
        assertEquals(Integer.valueOf(2), RealmHelper.wordBoxes.get(9));
        assertEquals(12, RealmHelper.activeWords.size());
    }

    @Test
    public void splashWithATokenHandlesAnotherDeviceAnUpdateAndAnExpiredToken() {
        BackendServer.User user = signedUp("09120000002");
        // A device id on the server different from the saved RefMacAddress gives the wrong-device
        // dialog, whose neutral button leads back to login.
        user.macAddress = "device-2";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        dialogSaying(splash.getString(R.string.dialog_mobile_with_wrong_mac_address_desc));
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(splash));

        user.macAddress = "device-1";
        // With the device matching again, an optional update is offered; continue still logs in
        // with the saved token and opens the main screen.
        server.latestVersion = "1.50";
        SplashScreenActivity update = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> update.updateAppLayout.getVisibility() == View.VISIBLE);
        update.continueButton.performClick();
        waitFor(() -> update.isFinishing());
        assertEquals(MainActivity.class.getName(), next(update));

        // The server's token no longer matches the saved one, so the splash shows the
        // token-expired toast and goes to login.
        user.token = "replaced";
        prefs.edit().putString("RefLoginToken", "old-token").commit();
        SplashScreenActivity expired = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> expired.isFinishing());
        assertEquals(splash.getString(R.string.toast_token_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(expired));
    }

    LoginActivity login(String mobile, String referrer) {
        // Building the login screen first requests permissions, an implicit intent that next
        // consumes; then the fields are filled and login is tapped.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(login));
        login.mobileNumberInput.setText(mobile);
        login.referrerCodeInput.setText(referrer);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginAsksForTheSmsPermissionsAndChecksTheNumberBeforeSendingIt() {
        // An empty number, a ten-digit one and an eleven-digit one starting 08 are each rejected
        // with the format toast, with no code generated and the progress dialog closed, and each
        // new screen asks for RECEIVE_SMS and READ_SMS.
        for (String wrong : new String[]{"", "0912345678", "08123456789"}) {
            LoginActivity login = login(wrong, "");
            assertEquals(login.getString(R.string.error_mobile_format), ShadowToast.getTextOfLatestToast());
            assertFalse(login.progressDialog.isShowing());
            assertEquals(List.of(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS),
                    List.of(shadowOf(login).getLastRequestedPermission().requestedPermissions));
        }
        assertTrue(server.codes.isEmpty());
    }

    @Test
    public void loginChecksTheReferrerThenAsksForTheCode() {
        // A new number with no referrer gets a code from the server, is saved as RefMobileNumber
        // and goes to verification with operation "login".
        LoginActivity login = login("09121111111", "");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertEquals(SubmitVerificationCodeActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("login", verify.getStringExtra("operation"));
        assertEquals("09121111111", prefs.getString("RefMobileNumber", ""));
        assertNotNull(server.lastCode("09121111111"));

        // A real referral code gives the success toast; next only clears the verification intent
        // that follows.
        BackendServer.User referrer = server.addUser("09122222222", "ali", "device-9");
        LoginActivity referred = login("09123333333", referrer.referralCode);
        waitFor(() -> shadowOf(referred).peekNextStartedActivity() != null);
        assertEquals(referred.getString(R.string.activity_login_referrer_registered_success), ShadowToast.getTextOfLatestToast());
        next(referred);

        // An unknown referrer code shows a dialog: its negative button leaves the login screen
        // where it is, while on a second attempt its neutral button goes on to verification.
        LoginActivity unknown = login("09124444444", "99999");
        dialogSaying(unknown.getString(R.string.dialog_referrer_does_not_exist_desc));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(unknown).peekNextStartedActivity());
        LoginActivity confirmed = login("09124444444", "99999");
        dialogSaying(unknown.getString(R.string.dialog_referrer_does_not_exist_desc)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(confirmed).peekNextStartedActivity() != null);
        assertEquals(SubmitVerificationCodeActivity.class.getName(), next(confirmed));

        // The referrer's own number is registered on another device, so the wrong-device dialog
        // appears, and its neutral button opens verification with operation "changeMobile".
        LoginActivity registered = login("09122222222", "");
        dialogSaying(registered.getString(R.string.dialog_mobile_with_wrong_mac_address_desc)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("changeMobile", shadowOf(registered).getNextStartedActivity().getStringExtra("operation"));
    }

    @Test
    public void loginShowsTheBlockedAndSmsDialogsAndTheAppSettings() {
        server.addUser("09125555555", "reza", "device-1");
        // A blocked number gets the same wrong-device dialog instead of a code.
        server.blockedNumbers.add("09125555555");
        LoginActivity blocked = login("09125555555", "");
        dialogSaying(blocked.getString(R.string.dialog_mobile_with_wrong_mac_address_desc));

        // With SMS unavailable the server sends no code and the send-SMS-failed dialog appears.
        server.smsAvailable = false;
        LoginActivity noSms = login("09126666666", "");
        waitFor(() -> dialog() != null && message(dialog()).equals(noSms.getString(R.string.dialog_send_sms_failed_desc)));

        // With a signed-in token the screen loads the user's settings: the referrer input is
        // filled from the server and the token text reads 100 out of a total. For a user without a
        // referrer the input stays empty.
        BackendServer.User user = signedUp("09127777777");
        user.referrerCode = "10001";
        BaseActivity.token = user.token;
        LoginActivity settings = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> settings.referrerCodeInput.getText().toString().equals("10001"));
        assertTrue(settings.tokenCountText.getText().toString().matches("100/[0-9]+"));

        BaseActivity.token = signedUp("09127777778").token;
        LoginActivity noReferrer = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> noReferrer.tokenCountText.getText().toString().matches("100/[0-9]+"));
        assertEquals("", noReferrer.referrerCodeInput.getText().toString());
    }

    @Test
    public void loginShowsTheTokenTourOnceForAUserWhoEarns() throws Exception {
        // Saving a reply with earnMoneyStatus 1 marks the current user as earning, so the first
        // login screen shows the token tour; 200 ms of idle time lets it appear.
        RealmHelper.saveResponseData(new org.json.JSONObject().put("user_id", 5).put("user_name", "sara").put("earnMoneyStatus", 1));
        assertEquals(1, CurrentUser.get().earnMoneyStatus);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroupTexts tour = new ViewGroupTexts(login);
        assertTrue(tour.has(login.getString(R.string.tour_login_activity_token_count)));
        // A second login screen must not show the tour, so it appears only once.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(new ViewGroupTexts(again).has(login.getString(R.string.tour_login_activity_token_count)));
    }

    /**
     * Gathers every string in the activity's window, from the decor view down, so overlays such as
     * the tour are found along with the content.
     */
    static class ViewGroupTexts {
        final java.util.List<String> texts = new java.util.ArrayList<>();

        ViewGroupTexts(Activity activity) {
            AppTestSupport.texts(activity.getWindow().getDecorView(), texts);
        }

        boolean has(String text) {
            return texts.contains(text);
        }
    }

    SubmitVerificationCodeActivity verification(String mobile, String operation) {
        // The verification screen reads the mobile from RefMobileNumber and the operation from the
        // intent, so both are set before it is built.
        prefs.edit().putString("RefMobileNumber", mobile).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitVerificationCodeActivity.class).putExtra("operation", operation);
        return Robolectric.buildActivity(SubmitVerificationCodeActivity.class, intent).setup().get();
    }

    @Test
    public void verificationCountsDownAndClosesAfterTwoMinutes() {
        SubmitVerificationCodeActivity verify = verification("09128888888", "login");
        // After 25 s the counter reads 94 or 95, about 120 minus 25 with one tick of slack; 96 s
        // more makes 121 s in all, past two minutes, and the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        int left = Integer.parseInt(verify.counterText.getText().toString());
        assertTrue(left >= 94 && left <= 95);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(96));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void verificationLogsInWithTheRightCodeOnly() throws InterruptedException {
        // The server's code for this number is 12345. An empty input shows the enter-code dialog
        // and 54321 the wrong-code dialog once the reply arrives; both messages start with a
        // newline.
        server.codes.put("09128888888", "12345");
        SubmitVerificationCodeActivity verify = verification("09128888888", "login");
        verify.onContinueClicked(null);
        assertEquals("\n" + verify.getString(R.string.error_enter_verification_code), message(dialog()));

        verify.codeInput.setText("54321");
        verify.onContinueClicked(null);
        waitFor(() -> message(dialog()).equals("\n" + verify.getString(R.string.dialog_submit_wrong_code_desc)));

        // A login's word sync takes this lock: it waits while the test holds it.
        CountDownLatch wordSync = AppTestSupport.hold(RealmHelper.class);
        // The right code is saved as RefVerificationCode before the word sync, and the screen
        // stays open until the latch is released.
        verify.codeInput.setText("12345");
        verify.onContinueClicked(null);
        waitFor(() -> prefs.getString("RefVerificationCode", "").equals("12345"));
        assertFalse(verify.isFinishing());
        wordSync.countDown();
        waitFor(() -> verify.isFinishing());
        assertEquals(MainActivity.class.getName(), next(verify));
        // After the sync the saved token is the server user's and CurrentUser carries that user's
        // name.
        BackendServer.User user = server.usersByMobile.get("09128888888");
        assertEquals(user.token, prefs.getString("RefLoginToken", ""));
        assertEquals("12345", prefs.getString("RefVerificationCode", ""));
        assertEquals(user.name, CurrentUser.get().name);

        // A second screen using the same code is refused as expired and closes, so a code serves
        // one login only.
        SubmitVerificationCodeActivity expired = verification("09128888888", "login");
        expired.codeInput.setText("12345");
        expired.onContinueClicked(null);
        waitFor(() -> expired.isFinishing());
        assertEquals(expired.getString(R.string.toast_code_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInByCodeStoresTheNewWordsTheirDateAndTheLastUser() throws Exception {
        // A new word with a published time is available to both logins; finally removes it so it
        // does not reach other tests through the shared server.
        server.words.put(99, new org.json.JSONObject().put("id", 99).put("word", "kettle").put("published", "2026-12-10 08:00:00"));
        try {
            // The first user earns and the second does not; they sign in in turn, and the loop
            // waits for each screen to close before starting the next.
            server.addUser("09121000001", "ali", "device-1").earnMoneyStatus = 1;
            server.addUser("09121000002", "sara", "device-1").earnMoneyStatus = 0;
            for (String mobile : new String[]{"09121000001", "09121000002"}) {
                server.codes.put(mobile, "12345");
                SubmitVerificationCodeActivity verify = verification(mobile, "login");
                verify.codeInput.setText("12345");
                verify.onContinueClicked(null);
                waitFor(verify::isFinishing);
            }
        } finally {
            server.words.remove(99);
        }
        Realm realm = Realm.getDefaultInstance();
        assertEquals("kettle", realm.where(Word.class).equalTo("id", 99).findFirst().word);
        realm.close();
        // RefWordLastUpdateDate takes the new word's published time. The last sign-in wins:
        // CurrentUser is the second user, who does not earn, so the earn-money layout is hidden.
        assertEquals("2026-12-10 08:00:00", prefs.getString("RefWordLastUpdateDate", ""));
        assertEquals(200, BaseActivity.appSettings.totalTokenCount);
        assertEquals("sara", CurrentUser.get().name);
        assertEquals(View.GONE, Robolectric.buildActivity(LoginActivity.class).setup().get().earnMoneyLayout.getVisibility());
    }

    @Test
    public void verificationReadsTheCodeFromAnSmsAndGoesBackToLoginOnAnError() throws Exception {
        server.codes.put("09129999999", "24680");
        SubmitVerificationCodeActivity verify = verification("09129999999", "login");
        // The bytes from SmsPdus.pdu go in the pdus extra of an SMS_RECEIVED broadcast, the form
        // Android uses for incoming messages; the screen reads the code from the body, fills the
        // input and signs in.
        byte[] pdu = SmsPdus.pdu("989120000000", "Your code: 24680");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        Bundle extras = new Bundle();
        extras.putSerializable("pdus", new Object[]{pdu});
        sms.putExtras(extras);
        verify.sendBroadcast(sms);
        waitFor(() -> verify.isFinishing());
        assertEquals("24680", verify.codeInput.getText().toString());
        assertEquals(MainActivity.class.getName(), next(verify));

        SubmitVerificationCodeActivity failing = verification("09129999999", "login");
        // Pointing the submit URL at a closed local port makes the request fail; the screen shows
        // the generic toast, finishes and returns to login.
        failing.submitLoginUrl = "http://127.0.0.1:1/unreachable";
        failing.codeInput.setText("11111");
        failing.onContinueClicked(null);
        waitFor(() -> failing.isFinishing());
        assertEquals(failing.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(failing));
    }

    @Test
    public void loginSyncStoresEachPartOfTheReply() throws Exception {
        // One reply holding every part the login sync handles; each runnable reads only its own
        // part.
        org.json.JSONObject reply = new org.json.JSONObject("{\"userWords\":[{\"id\":13,\"leitnerLevel\":3}],"
                + "\"books\":[{\"id\":\"5\",\"title\":\"Idioms\",\"order\":5,\"wordIds\":[13]}],"
                + "\"userSettings\":{\"userType\":4,\"referralCode\":\"777\",\"mixAndMatchTestWordsCount\":6,\"autoAdvance\":false},"
                + "\"categoryProgress\":{\"1r1c1\":\"40\"},\"ourProducts\":[{\"title\":\"T\",\"description\":\"D\",\"link\":\"L\"}],"
                + "\"gameSettings\":{\"difficultyLevel\":1,\"mixAndMatchLevels\":[1,3]},"
                + "\"lessons\":[{\"id\":\"5r1c0\",\"items\":[{\"type\":10,\"pairs\":[{\"answer\":\"go\",\"translation\":\"t\"}]}]}],"
                + "\"lessonGroups\":[{\"categoryId\":\"5r1c0\",\"type\":2,\"tests\":[\"read\"]}]}");
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The runnables run on the test thread one after another, so each assertion below sees
        // their results without waiting.
        for (Runnable sync : new Runnable[]{new w4.SyncUserWordsRunnable(reply), new w4.SyncBooksRunnable(reply), new w4.SyncSettingsRunnable(reply),
                new w4.SyncStatisticsRunnable(reply), new w4.SyncProductsRunnable(reply), new w4.SyncGamesRunnable(reply), new w4.SyncLevelsRunnable(reply)}) {
            sync.run();
        }
        assertEquals(Integer.valueOf(3), RealmHelper.wordBoxes.get(13));
        assertEquals(List.of(13), v4.BookRepository.wordIdsByParentId.get("5"));
        // Each part lands in its own store: user type in preferences, referral code on
        // BaseActivity, category progress both in memory and as JSON in preferences.
        assertEquals(4, prefs.getInt("RefUserType", 0));
        assertEquals("777", BaseActivity.referralCode);
        assertEquals("40", x4.Preferences.categoryProgress.get("1r1c1"));
        assertTrue(prefs.getString("RefCategoryProgress", "").contains("\"1r1c1\":\"40\""));
        assertEquals("T", Product.productList.get(0).title);
        assertEquals(1, BaseActivity.difficultyLevel);
        assertEquals("go", v4.LessonTest.lessonTests.get("5r1c0").items.get(0).wordPair.answer);
        assertEquals("read", v4.LessonGroup.groupsById.get("5r1c0").get(0).tests.get(0));
        Realm realm = Realm.getDefaultInstance();
        // RealmHelper.init reloads from Realm, after which the book is found by id and the lesson
        // item exposes its pairs list.
        RealmHelper.init(realm);
        realm.close();
        assertEquals("Idioms", v4.Book.findById("5").title);
        assertEquals("go", v4.LessonTest.lessonTests.get("5r1c0").items.get(0).pairs.get(0).answer);
    }

    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two arrays match position by position, button to screen class in Pages; next
        // consumes each intent, so every click is checked against its own screen.
        int[] buttons = {R.id.btn_statistics, R.id.btn_highScores, R.id.btn_profile, R.id.btn_ourProducts, R.id.btn_pay, R.id.btn_billingTest,
                R.id.btn_lessons, R.id.btn_crossWord, R.id.btn_hangman, R.id.btn_spellingBee, R.id.btn_wordSearch, R.id.btn_mixAndMatch};
        String[] screens = {"StatisticBooksActivity", "HighScoresActivity", "ProfileActivity", "OurProductsActivity", "PayActivity",
                "TestActivity", "LearnEnglishCategoriesActivity", "CrossWordActivity", "HangmanGameActivity", "SpellingBeeGameActivity",
                "WordSearchActivity", "MixAndMatchTestActivity"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals("com.selnodex.mehdi.leitner.Pages." + screens[i], next(main));
        }
        // After all the clicks BaseActivity.activityType is left at 1.
        assertEquals(1, BaseActivity.activityType);
    }
}
