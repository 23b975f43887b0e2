package com.welvotec.pocketbooth.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.welvotec.pocketbooth.R;

/**
 * Adds the Twitter share text from resources as EXTRA_TEXT and starts the chosen activity. It sets
 * no subject, but a subject an earlier pick left on the shared intent is still sent.
 */
public final class TwitterShareIntent extends ShareIntent {
    public TwitterShareIntent(Context context, ResolveInfo info, Intent intent) {
        super(context, info, intent);
    }

    @Override
    public final void launch() {
        Resources r = context.getResources();
        String mylink = r.getString(R.string.shareintent_twitter_text);
        intent.putExtra(Intent.EXTRA_TEXT, mylink);
        context.startActivity(intent);
    }
}
