/*
 * When the attached view is clicked, starts an ACTION_VIEW intent for the stored Uri from the
 * settings activity.
 */
package com.welvotec.pocketbooth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OpenUrlClickListener implements View.OnClickListener {

    final PBSettings settings;

    protected Uri uri;

    public OpenUrlClickListener(PBSettings settings, Uri uri) {
        this.settings = settings;
        this.uri = uri;
    }

    @Override
    public final void onClick(View v) {
        // startActivity throws ActivityNotFoundException if nothing can handle the uri.
        Intent intent = new Intent(Intent.ACTION_VIEW, this.uri);
        // The settings activity is the context that launches the viewer.
        this.settings.startActivity(intent);
    }
}
