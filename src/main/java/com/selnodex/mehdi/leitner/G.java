/*
 * Sets up app-wide state when the process starts and holds shared static helpers. onCreate
 * installs the default font through ViewPump and Calligraphy, records the start instant, and
 * appends nine future review dates to RealmHelper.dateMillis. It then sets an encrypted default
 * Realm configuration that is seeded from a bundled asset. The text helpers turn HTML card text
 * into plain words. They first cut the text between "1." and "2." markers, then use a "###"
 * separator so that whitespace splits words while unwanted characters are removed. Other helpers
 * handle delimited fields, Persian digits and Persian detection.
 */
package com.selnodex.mehdi.leitner;

import android.app.Application;
import android.content.Context;
import android.text.Html;

import androidx.multidex.MultiDex;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import i0.Migration;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import v4.RealmHelper;

public class G extends Application {

    public static String packageName;

    public static Context appContext;
    public static String apiBaseUrl;
    public static String siteUrl;

    public static long startTimeMillis;
    public static Date startDate;

    /**
     * Exactly 11 digits starting with "09", for example "09123456789".
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^0{1}9{1}[0-9]{9}$");
    public static final Pattern ID_PATTERN = Pattern.compile("^[0-9]{24}$");
    /**
     * Anchored only at the start. With find() or lookingAt() it accepts any text that begins with
     * a digit.
     */
    public static final Pattern DIGITS_PATTERN = Pattern.compile("^[0-9]+");


    /**
     * Only the "yyyy-MM-dd" format is used to parse, so any time part in the input is ignored.
     * Example: "2020-01-05 10:00:00" gives midnight of that day in the default time zone. Text
     * not in that form, such as "", gives 0.
     */
    public static long parseDateMillis(String dateString) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    public static String formatNumber(int num) {
        // Groups digits with the default locale's separator, for example 1234567 gives "1,234,567"
        // in an English locale.
        return String.format("%,d", num);
    }

    public static String cleanWordText(final String htmlInput)
    {
        // Every space, and then every remaining whitespace run, becomes "###", so the later
        // character filter cannot merge words. Two spaces give "######", which splits into an
        // empty token and keeps the double space.
        String in1 = extractBetweenNumbers(htmlInput, false) .trim().replaceAll(" ", "###").trim().replaceAll("\\s+", "###").trim();
        String in2 = in1.replaceAll("’", "'");
        StringBuilder cleanText = new StringBuilder();

        // Keeps letters, digits, the Arabic block U+0600 to U+06FF, "?", "!", ".", spaces,
        // apostrophes and "#". Everything else is removed. Example: "Hello, world!" becomes
        // "Hello###world!", then "Hello world!".
        String[] strings = in2.replaceAll("[^a-zA-Z0-9\\u0600-\\u06FF\\?!. '###]", "").split("###");

        for (int i = 0; i < strings.length; i++) {
            if (i != 0)
                cleanText.append(" ");
            cleanText.append(strings[i]);
        }

        return cleanText.toString();
    }

    public static String cleanWordTextNoPunctuation(final String htmlInput)
    {
        String in1 = extractBetweenNumbers(htmlInput, false) .trim().replaceAll(" ", "###").trim().replaceAll("\\s+", "###").trim();
        String in2 = in1.replaceAll("’", "'");
        StringBuilder cleanText = new StringBuilder();

        // dots are only kept between two digits
        String[] strings = in2
                .replaceAll("[^a-zA-Z0-9 .'###]|(?<!\\d)[.]|[.](?!\\d)", "")
                .split("###");

        // Example: "It costs 3.5 USD." gives "It costs 3.5 USD", because only the dot between
        // digits survives.
        for (int i = 0; i < strings.length; i++) {
            if (i != 0)
                cleanText.append(" ");
            cleanText.append(strings[i]);
        }

        return cleanText.toString();
    }

    /**
     * Same filtering as cleanWordTextNoPunctuation, but each token is wrapped in span tags. "Hi
     * there." gives "<span>Hi</span> <span>there</span>", and empty input gives "<span></span>".
     */
    public static String wrapWordsInSpans(final String htmlInput)
    {
        String in1 = extractBetweenNumbers(htmlInput, false).trim().replaceAll(" ", "###").trim().replaceAll("\\s+", "###").trim();
        String in2 = in1.replaceAll("’", "'");
        StringBuilder cleanText = new StringBuilder();

        String[] strings = in2
                .replaceAll("[^a-zA-Z0-9 .'### ]|(?<!\\d)[.]|[.](?!\\d)", "")
                .split("###");

        for (int i = 0; i < strings.length; i++) {
            if (i != 0)
                cleanText.append(" ");
            cleanText.append("<span>").append(strings[i]).append("</span>");
        }

        return cleanText.toString();
    }




    /**
     * When farsi is true, the markers use Persian digits instead of ASCII ones.
     */
    public static String extractBetweenNumbers(String text, boolean farsi){
        String n1;
        String n2;

        if (farsi) {
            n1 = "۱.";
            n2 = "۲.";
        } else {
            n1 = "1.";
            n2 = "2.";
        }

        int indOf1 = 0;
        int indOf2 = 0;

        // HTML is decoded twice, so entity-escaped markup such as "&lt;b&gt;" is unescaped before
        // the remaining tags are stripped. Non-breaking spaces become plain spaces.
        String actual = String.valueOf(Html.fromHtml(Html.fromHtml(text).toString())).replaceAll("\\<[^>]*>","").replaceAll("\u00A0"," ").trim();
        indOf1 = actual.indexOf(n1);
        indOf2 = actual.indexOf(n2);

        // keep only the text between the "1." and "2." markers
        if (indOf1 >= 0 && indOf2 > indOf1) {
            // The +2 skips the two-character "1." marker. If either marker is missing, or "2."
            // comes first, the whole text is kept.
            actual = actual.substring(indOf1+2, indOf2).trim();
        }

        return actual.trim();
    }

    /**
     * Returns the text between the first and last marker pair, or the text unchanged when markers
     * are missing. text and lang must not be null. Example: "a^^word^^b" has its first "^^" at 1,
     * so firstIndex is 2 and lastIndex is 7, and substring(3, 7) gives "word".
     */
    public static String extractDelimited(String text, String lang){
        int firstIndex = 0;
        int lastIndex = 0;

        if (text.equals("null"))
            return "";

        // Persian text is wrapped in %%, other text in ^^
        if (lang.equals("fa") && lang.length() > 0) {
            firstIndex = text.indexOf("%%") + 1;
            lastIndex = text.lastIndexOf("%%");
        } else {
            firstIndex = text.indexOf("^^") + 1;
            lastIndex = text.lastIndexOf("^^");
        }
        // With a single marker pair, the start comes out past the end. The exception is caught and
        // the text is returned unchanged.
        if(firstIndex >= 0 && lastIndex > 0) {
            try {
                text = text.substring(firstIndex+1, lastIndex);
            } catch (Exception e) {

            }

        }
        return text;
    }





    /**
     * Each ASCII digit is replaced by its Persian form, so "2024" becomes "۲۰۲۴".
     */
    public static String toPersianDigits(String text) {
        return text
                .replaceAll("0", "۰")
                .replaceAll("1", "۱")
                .replaceAll("2", "۲")
                .replaceAll("3", "۳")
                .replaceAll("4", "۴")
                .replaceAll("5", "۵")
                .replaceAll("6", "۶")
                .replaceAll("7", "۷")
                .replaceAll("8", "۸")
                .replaceAll("9", "۹");
    }

    /**
     * Builds the result one UTF-16 char at a time from the end, so "abc" gives "cba".
     */
    public static String reverseString(String input) {
        String reverse = "";

        for (int i = 0; i != input.length(); i++) {
            reverse = reverse + input.charAt(input.length() - i - 1);
        }

        return reverse;
    }

    public static boolean containsPersian(String text) {
        // True if any one character is in the Arabic block or is one of the extra listed code
        // points, which include zero-width non-joiner and right-to-left mark. For example, "hello
        // سلام" gives true.
        Pattern farsiPattern = Pattern.compile("[\u0600-\u06ff\ufb8a\u067e\u0686\u06af\u200c\u200f]");
        return farsiPattern.matcher(text).find();
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes in secondary dex files loadable during
        // startup.
        MultiDex.install(this);
    }
    @Override
    public final void onCreate() {
        super.onCreate();

        packageName = getApplicationContext().getPackageName();

        // The default font comes from the app assets. A view can override it with the fontPath
        // attribute.
        CalligraphyConfig config =
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/iran_sans_web.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build();

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(config))
                .build());

        // startTimeMillis and startDate hold the same instant.
        Calendar cal = Calendar.getInstance();
        startTimeMillis = cal.getTime().getTime();
        startDate = cal.getTime();

        // store the review dates, offset in days from today
        for (int i = 0; i < 9; i++) {
            Calendar dayCal = Calendar.getInstance();
            dayCal.setTime(startDate);
            dayCal.add(Calendar.DATE, RealmHelper.dayOffsets[i]);
            RealmHelper.dateMillis.add(dayCal.getTime().getTime());
        }

        // Realm.init must run before the configuration is built or set as default.
        Realm.init(this);

        // Realm requires a 64-byte encryption key, so this string must encode to exactly that
        // length in the default charset.
        byte[] key = (getResources().getString(R.string.our_moto)).getBytes();

        // When no database file exists yet, Realm copies the bundled asset into place as the
        // starting database.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .name("ELingoPlusRealm3")
                .schemaVersion(1)
                .encryptionKey(key)
                .migration(new Migration(7))
                .assetFile("db/ELingoPlusRealm3.realm")
                .build();
        Realm.setDefaultConfiguration(realmConfig);

        appContext = getApplicationContext();
        // JVM system properties override these defaults. Otherwise the built-in URLs are used.
        apiBaseUrl = System.getProperty("apiBaseUrl", "https://learnapp.example/api/v1");
        siteUrl = System.getProperty("siteUrl", "https://learnapp.example");
    }
}
