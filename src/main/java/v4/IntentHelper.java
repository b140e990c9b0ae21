/*
 * Holds one shared instance, made when the class loads, which gives the billing key and builds the
 * intent to the main screen.
 */
package v4;

import android.content.Intent;

import com.selnodex.mehdi.leitner.G;
import com.selnodex.mehdi.leitner.Pages.MainActivity;

public class IntentHelper {
    private static final IntentHelper instance = new IntentHelper();

    /** The public key of the app's billing account. */
    public final String billingPublicKey = "stand-in-billing-public-key";

    public static IntentHelper getInstance() {
        return instance;
    }

    public Intent getMainIntent() {
        // Each call returns a new explicit intent built on G.appContext.
        return new Intent(G.appContext, MainActivity.class);
    }
}
