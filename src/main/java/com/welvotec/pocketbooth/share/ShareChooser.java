/*
 * Builds the dialog for choosing an app to share one JPEG URI with. The constructor finds
 * activities that accept an image/jpeg ACTION_SEND carrying the URI as a stream, sorts them by app
 * label, and wraps them in an adapter. A tap goes through ShareItemClickListener to
 * launchResolver, where ShareIntent.create picks the launcher for that app. Every launch receives
 * the same send intent, so extras one pick adds stay on it.
 */
package com.welvotec.pocketbooth.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.welvotec.pocketbooth.R;

import java.util.Collections;
import java.util.List;

public final class ShareChooser {
    protected Context context;
    Intent shareIntent = null;
    PackageManager packageManager;
    protected Uri uri;
    public String tag = "PocketBooth";
    public AlertDialog dialog;
    List resolvers;

    public ShareChooser(Context c, Uri toShare) {
        context = c;
        uri = toShare;
        
        packageManager = context.getPackageManager();

        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Flags 0 means the query applies no extra match filtering.
        resolvers = packageManager.queryIntentActivities(shareIntent, 0);

        // When no activity matches, the dialog is a plain message with only a cancel button,
        // without the themed context or the fullscreen flag.
        if (resolvers.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.no_share_apps_message);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setCancelable(true);

            dialog = builder.create();
        } else {
            // The list is sorted in place, and both the adapter and the click listener use this
            // same list, so a row's position maps to the same target.
            Collections.sort(resolvers, new ActivityLabelComparator(this, packageManager));
            ShareItemClickListener itemClickListener = new ShareItemClickListener(this);
            ShareAppAdapter adapter = new ShareAppAdapter(this, context, resolvers);

            ContextThemeWrapper themedContext =
                new ContextThemeWrapper(context, R.style.PBTheme_Dialog);
            
            dialog = new AlertDialog.Builder(themedContext)
                .setTitle(R.string.share_apps_menu_title)
                .setAdapter(adapter, itemClickListener)
                .create();
            
            dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Each pick builds a new launcher around the shared intent and starts it at once.
     */
    public final void launchResolver(ResolveInfo info) {
        ShareIntent resolver = ShareIntent.create(context, info, shareIntent);
        resolver.launch();
    }
}
