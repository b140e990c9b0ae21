package x4;

import java.util.HashMap;

/**
 * The stored settings and states of the app, as BaseActivity.initialize() loads them.
 */
public class Preferences {
    public static String languageCode = "en";
    public static String wordsLastUpdateDate = "";
    public static String newContentUpdateDate = "";
    public static boolean appCrashed;
    public static String crashReport = "";
    public static long lastBackUpDataDate;
    public static String shebaNumber = "";
    public static String shebaOwnerName = "";
    /** Lesson id to its progress: a percentage, or "t-f" / "np-t-f" / "d-f" when finished. */
    public static HashMap<String, String> categoryProgress = new HashMap<>();
    public static int mixAndMatchTestWordsCount = 10;
    public static boolean autoAdvance = true;
    public static String speechLanguage = "en-US";
}
