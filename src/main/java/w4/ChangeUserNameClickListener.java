/*
 * When a dialog button is clicked, builds an update-name request from the dialog's text field and
 * hands it to the profile screen to send.
 */
package w4;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selnodex.mehdi.leitner.Pages.ProfileActivity;

import java.util.HashMap;
import java.util.Map;

/** Sends the name typed in the dialog as the user's new name. */
public class ChangeUserNameClickListener implements DialogInterface.OnClickListener {
    public final ProfileActivity profileActivity;
    public final EditText userNameInput;

    public ChangeUserNameClickListener(ProfileActivity profileActivity, EditText userNameInput) {
        this.profileActivity = profileActivity;
        this.userNameInput = userNameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> params = new HashMap<>();
        // Leading and trailing spaces are dropped, so "  abc " is sent as "abc".
        params.put("user_name", userNameInput.getText().toString().trim());
        params.put("task", "updateUserName");
        // The task key names the server action, and both keys go to the URL held in
        // ProfileActivity.updateUserNameUrl.
        profileActivity.sendRequest(params, ProfileActivity.updateUserNameUrl);
    }
}
