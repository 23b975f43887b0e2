/*
 * Checks which ShareIntent kind ShareIntent.create picks for a target app, what the chooser shows
 * with no targets, and how FacebookShareIntent reshapes a picture before handing it on. Targets
 * come from StripViewerTest.shareTarget. It installs a package and registers it for an image/jpeg
 * ACTION_SEND in the shadow package manager, so package, label and version code all come from each
 * call.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.welvotec.pocketbooth.share.DefaultShareIntent;
import com.welvotec.pocketbooth.share.EmailShareIntent;
import com.welvotec.pocketbooth.share.FacebookShareIntent;
import com.welvotec.pocketbooth.share.ShareChooser;
import com.welvotec.pocketbooth.share.ShareIntent;
import com.welvotec.pocketbooth.share.TextShareIntent;
import com.welvotec.pocketbooth.share.TwitterShareIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareRulesTest {
    private static Class<?> kind(String packageName, String label, int versionCode) {
        // The activity is built without setup and serves only as the context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        return ShareIntent.create(activity, StripViewerTest.shareTarget(packageName, label, versionCode), send)
                .getClass();
    }

    @Test
    public void eachKindOfAppGetsItsOwnShare() {
        // The same package gets the default share at version code 118 and its own kind at 119, so
        // the cut lies between the two.
        assertEquals(DefaultShareIntent.class, kind("com.twitter.android", "Twitter", 118));
        assertEquals(TwitterShareIntent.class, kind("com.twitter.android", "Twitter", 119));
        assertEquals(EmailShareIntent.class, kind("com.example.gmail", "Gmail", 1));
        // Here only the label matches the twitter case, yet the app still gets TwitterShareIntent.
        assertEquals(TwitterShareIntent.class, kind("com.example.twidroyd", "Twidroyd", 1));
        // Here only the package matches; the label is unrelated.
        assertEquals(FacebookShareIntent.class, kind("com.facebook.katana", "Social", 1));
        // An app that matches no rule gets TextShareIntent.
        assertEquals(TextShareIntent.class, kind("com.example.notes", "Notes", 1));
    }

    @Test
    public void withoutShareAppsTheChooserOnlySaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // No share targets exist in this test, so the chooser's dialog carries only the message.
        new ShareChooser(activity, Uri.parse("file:///strip.jpg")).dialog.show();
        assertEquals(activity.getString(R.string.no_share_apps_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The size and left edge of the JPEG that a facebook share of a red w x h picture hands on. */
    private static String facebookSize(int w, int h) throws Exception {
        File picture = File.createTempFile("strip", ".jpg");
        // A solid red picture makes padding easy to spot, since red has no green.
        Files.write(picture.toPath(), Device.jpeg(Color.RED, w, h));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        new FacebookShareIntent(activity, StripViewerTest.shareTarget("com.facebook.katana", "Facebook", 1), send)
                .launch();
        // The started activity's stream extra is the copy FacebookShareIntent wrote.
        Uri sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is on shared storage, not in the private cache.
        assertTrue(sent.getPath().startsWith(activity.getExternalCacheDir().getPath()));
        Bitmap bitmap = BitmapFactory.decodeFile(sent.getPath());
        int edge = bitmap.getPixel(0, bitmap.getHeight() / 2);
        // The pixel is read at the left edge, halfway down; green above 200 means white padding,
        // otherwise it is the red picture.
        return bitmap.getWidth() + "x" + bitmap.getHeight() + (Color.green(edge) > 200 ? " white edge" : " red edge");
    }

    @Test
    public void facebookGetsAPictureWithinItsLimitsPaddedToItsMinimumAspect() throws Exception {
        // 300x1000 is padded to 750 wide (3:4), then scaled by 0.72 to fit 720 high; the padding is white.
        assertEquals("540x720 white edge", facebookSize(300, 1000));
        // 2000x1500 is scaled by 0.36 to fit 720 wide.
        assertEquals("720x540 red edge", facebookSize(2000, 1500));
    }
}
