/*
 * Dismisses the AlertDialog given at construction rather than the interface passed to onClick, so
 * it can close a different dialog.
 */
package w4;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
