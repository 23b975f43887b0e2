package com.welvotec.pocketbooth.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welvotec.pocketbooth.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for per-app share launchers; each holds a context, the resolved target and the shared send
 * intent, and launch adds any app-specific extras. create points the intent at the chosen activity
 * and logs a Flurry share event with the package name and version. It then picks a subclass by
 * package name or by words in the app label. The checks run in order, so a label containing both
 * "mail" and "twitter" gets the email launcher.
 */
public abstract class ShareIntent {
    protected Context context;
    protected Intent intent;
    protected ResolveInfo info;
    
    public ShareIntent(Context c, ResolveInfo info, Intent shareIntent) {
        context = c;
        this.info = info;
        intent = shareIntent;
    }

    public abstract void launch();

    public static ShareIntent create(Context c, ResolveInfo chosen, Intent shareIntent) {
        // setClassName makes the shared intent explicit for this target; a later pick overwrites
        // it with that pick's activity.
        shareIntent.setClassName(
            chosen.activityInfo.packageName,
            chosen.activityInfo.name);
        
        ShareIntent result = null;

        PackageManager pm = c.getPackageManager();
        String appLabel = pm.getApplicationLabel(chosen.activityInfo.applicationInfo).toString();
        // "?" and -1 remain in the logged event when the package can't be found, since that
        // exception is ignored.
        String appVersion = "?";
        int appVersionCode = -1;
        
        try {
            PackageInfo pInfo = pm.getPackageInfo(chosen.activityInfo.packageName, 0);
            appVersion = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) { 
        }

        Resources r = c.getResources();
        String linkedAppName = chosen.activityInfo.packageName;
        Map<String,String> flurryParams = new HashMap<String,String>();
        // The value reads as package, version name and version code, for example "pkg 2.1 (21)".
        flurryParams.put(r.getString(R.string.flurry_share_via),
            String.format("%s %s (%d)", linkedAppName, appVersion, appVersionCode));
        FlurryAgent.onEvent(r.getString(R.string.flurry_share_event), flurryParams);
        
        // The exact package match is tested before the label tests, so this app always goes
        // through the version check, even though its label would also match below.
        if (chosen.activityInfo.packageName.equals("com.twitter.android")) {
            result = createLegacyTwitter(c, chosen, shareIntent, pm);
        }
        else if (appLabel.toLowerCase().contains("mail")) {
            result = new EmailShareIntent(c, chosen, shareIntent);
        }
        else if (appLabel.toLowerCase().contains("twitter") || appLabel.toLowerCase().contains("twidro")) {
            result = new TwitterShareIntent(c, chosen, shareIntent);
         }
        else if (chosen.activityInfo.packageName.equals("com.facebook.katana") || appLabel.toLowerCase().contains("facebook")) {
            result = new FacebookShareIntent(c, chosen, shareIntent);
        }
        else {
            // Any target that no earlier check matched gets the general share text and subject.
            result = new TextShareIntent(c, chosen, shareIntent);
        }
        return result;
    }

    /**
     * Reads the version code again. If the package can't be found, it logs the failure and falls
     * back to the plain launcher.
     */
    private static ShareIntent createLegacyTwitter(Context c, ResolveInfo chosen, Intent shareIntent, PackageManager pm) {
        // Twitter app versions from 119 on get the Twitter share text; older ones get the plain intent.
        boolean patched = false;
        try {
            PackageInfo pInfo = pm.getPackageInfo(chosen.activityInfo.packageName, 0);
            patched = pInfo.versionCode >= 119;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("PocketBooth", "Couldn't find package " + chosen.activityInfo.packageName);
        }

        if (patched) {
            return new TwitterShareIntent(c, chosen, shareIntent);
        }
        else {
            return new DefaultShareIntent(c, chosen, shareIntent);
        }
    }
}
