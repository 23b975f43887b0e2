/*
 * For mail apps, adds the email body text and subject from string resources to the send intent
 * before starting it.
 */
package com.welvotec.pocketbooth.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.welvotec.pocketbooth.R;

public final class EmailShareIntent extends ShareIntent {
    public EmailShareIntent(Context context, ResolveInfo info, Intent intent) {
        super(context, info, intent);
    }

    @Override
    public final void launch() {
        Resources r = context.getResources();
        String mylink = r.getString(R.string.shareintent_email_text);
        // These extras are written into the intent that the chooser shares, so they are still set
        // when a later pick launches.
        intent.putExtra(Intent.EXTRA_TEXT, mylink);
        String subject = r.getString(R.string.shareintent_subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }
}
