/*
 * Starts the chosen share target with the send intent exactly as it stands, without adding text or
 * subject extras.
 */
package com.welvotec.pocketbooth.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class DefaultShareIntent extends ShareIntent {
    public DefaultShareIntent(Context c, ResolveInfo info, Intent intent) {
        super(c, info, intent);
    }

    @Override
    public final void launch() {
        context.startActivity(intent);
    }
}
