package com.welvotec.pocketbooth.share;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

/**
 * Passes a tap in the share dialog to the chooser. It reads the target at the tapped position from
 * the chooser's sorted resolver list, which the adapter shows in the same order.
 */
public final class ShareItemClickListener implements DialogInterface.OnClickListener {
    final ShareChooser chooser;

    public ShareItemClickListener(ShareChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        ResolveInfo info = (ResolveInfo) chooser.resolvers.get(position);
        chooser.launchResolver(info);
    }
}
