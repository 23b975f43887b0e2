package com.welvotec.pocketbooth.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.welvotec.pocketbooth.R;

/**
 * Launcher for apps that no other check matched. It adds the general share text and subject from
 * string resources to the send intent, then starts the chosen activity. These extras stay on the
 * shared intent for any later pick.
 */
public final class TextShareIntent extends ShareIntent {
    
    public TextShareIntent(Context c, ResolveInfo info, Intent intent) {
        super(c, info, intent);
    }

    @Override
    public final void launch() {
        Resources r = context.getResources();
        String mylink = r.getString(R.string.shareintent_text);
        intent.putExtra(Intent.EXTRA_TEXT, mylink);
        String subject = r.getString(R.string.shareintent_subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }
}
