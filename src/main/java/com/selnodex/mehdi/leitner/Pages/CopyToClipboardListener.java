/*
 * Click listener that puts BaseActivity.referralCode on the system clipboard as plain text
 * labelled "referralCode".
 */
package com.selnodex.mehdi.leitner.Pages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/** Copies the user's referral code. */
public class CopyToClipboardListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("referralCode", BaseActivity.referralCode));
    }
}
