/*
 * Sorts resolved share targets alphabetically by app display label, ignoring case, so the chooser
 * lists apps in name order. Each comparison looks up both labels again through the package
 * manager.
 */
package com.welvotec.pocketbooth.share;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

public final class ActivityLabelComparator implements Comparator {
    final ShareChooser chooser;
    PackageManager packageManager;
    
    public ActivityLabelComparator(ShareChooser chooser, PackageManager packageManager) {
        this.chooser = chooser;
        this.packageManager = packageManager;
    }

    @Override
    public final int compare(Object a, Object b) {
        // The list being sorted must hold only ResolveInfo objects; any other element makes these
        // casts throw.
        ResolveInfo aInfo = (ResolveInfo) a;
        ResolveInfo bInfo = (ResolveInfo) b;
        String aName = packageManager.getApplicationLabel(aInfo.activityInfo.applicationInfo).toString();
        String bName = packageManager.getApplicationLabel(bInfo.activityInfo.applicationInfo).toString();
        return String.CASE_INSENSITIVE_ORDER.compare(aName, bName);
    }
}
