package w4;

import v4.AppCache;
import v4.RealmHelper;

/** After a login's sync, drops what was cached from the data before it. */
public class SyncCleanupRunnable implements Runnable {
    @Override
    public void run() {
        RealmHelper.cache.clear();
        AppCache.entries.clear();
    }
}
