package com.selnodex.mehdi.leitner.Pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens the store page of the Google app, which brings speech recognition. */
public class DownloadAcceptListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
    }
}
