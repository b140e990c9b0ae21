package i0;

import com.android.volley.DefaultRetryPolicy;

/**
 * Waits the given time for a reply and does not retry.
 */
public class TimeoutRetryPolicy extends DefaultRetryPolicy {
    public TimeoutRetryPolicy(int timeoutMs) {
        super(timeoutMs, 0, DEFAULT_BACKOFF_MULT);
    }
}
