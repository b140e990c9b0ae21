/*
 * Click listener that only dismisses the dialog it belongs to.
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.DialogInterface;

public class DownloadCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
