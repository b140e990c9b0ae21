package v4;

import java.util.HashSet;

/**
 * Keys of what this run of the app has already loaded.
 */
public class AppCache {
    public static HashSet<String> entries = new HashSet<>();
}
