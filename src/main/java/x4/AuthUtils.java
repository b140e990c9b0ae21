package x4;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class AuthUtils {
    /** The socket factory the app's HTTPS requests use: the platform's trusted certificates. */
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
