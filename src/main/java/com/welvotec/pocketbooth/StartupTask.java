/*
 * Logs an "Application started" analytics event with the package name, version, label, description
 * and common parameters. It does this at most once per Analytics object, because the shared
 * initialized flag is set before any logging. A missing package is recorded as a flag parameter
 * and does not abort the event.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

final class StartupTask implements Callable {

    final Analytics analytics;
    private final Context context;

    StartupTask(Analytics analytics, Context context) {
        this.analytics = analytics;
        this.context = context;
    }

    private Void logStartup() {
        if(!this.analytics.initialized) {
            this.analytics.initialized = true;
            Map<String, String> params = new HashMap<String, String>();

            PackageManager pm = this.context.getPackageManager();
            String currentPackageName = this.context.getPackageName();
            params.put("Package name", currentPackageName);

            try {
                PackageInfo pi = pm.getPackageInfo(currentPackageName, 0);
                params.put("Version code", Integer.toString(pi.versionCode));
                params.put("Version name", pi.versionName);
                // A fixed string rather than a value read from the package.
                params.put("VC description", "1.3.0");
                String appLabel = "Unknown";
                String appDesc = "Unknown";

                if(pi.applicationInfo != null) {
                    String label = pm.getApplicationLabel( pi.applicationInfo ).toString();

                    if(label != null) {
                        appLabel = label;
                    }

                    // A descriptionRes of 0 means no description resource is declared. Lookup
                    // failures are ignored, which leaves "Unknown".
                    if(pi.applicationInfo.descriptionRes != 0) {
                        try {
                            appDesc = this.context.getResources().getString(pi.applicationInfo.descriptionRes);
                        } catch(Exception ignored) {
                        }
                    }
                }

                params.put("App label", appLabel);
                params.put("App description", appDesc);
            } catch(PackageManager.NameNotFoundException ex) {
                params.put("Package name missing", "Yes");
                ex.printStackTrace();
            }

            // Added last, so a common parameter replaces an entry of the same name.
            params.putAll(Analytics.getCommonParams());

            FlurryAgent.logEvent("Application started", params);
        }

        return null;
    }

    @Override
    public final Object call() {
        return logStartup();
    }
}
