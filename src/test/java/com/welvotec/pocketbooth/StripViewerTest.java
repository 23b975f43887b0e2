/*
 * Checks StripViewer, the screen that pages through saved strips. strips() writes test JPEGs into
 * the picture folder with rising modification times, and viewer() opens the screen over them.
 * shownPicture() finds the picture on the current page through the adapter's page map.
 * processing() puts a pending picture in a fresh ImageProcessor whose background work waits in a
 * paused executor, so a test can look at the screen mid-task and release the work with runAll.
 * shareTarget() installs a fake share app and is also used by ShareRulesTest.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.FixedCameraInfo;
import com.welvotec.pocketbooth.widgets.ImageFitter;
import com.welvotec.pocketbooth.widgets.ScaledImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StripViewerTest {
    /**
     * One day in milliseconds, the gap between the strips' modification times.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Saves strips named 20261201120000.jpg, 20261202120000.jpg, ... dated a day apart. */
    static File[] strips(int count) throws Exception {
        Device.phone(false);
        File dir = PictureStorage.getInstance(RuntimeEnvironment.getApplication()).getPictureDir();
        File[] files = new File[count];
        // Only four colours, so count must stay at or below four.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < count; i++) {
            // The number comes from i + 1 with two digits, so the names sort in the same order as
            // the files.
            files[i] = new File(dir, String.format("202612%02d120000.jpg", i + 1));
            Files.write(files[i].toPath(), Device.jpeg(colors[i], 240, 720));
            // Each later file is one DAY newer, so index order is also age order.
            files[i].setLastModified(1764590400000L + i * DAY);
        }
        return files;
    }

    private static StripViewer viewer() {
        return Robolectric.buildActivity(StripViewer.class).setup().get();
    }

    /** The picture on the page at the pager's current position. */
    private static ImageView shownPicture(StripViewer viewer) {
        // pageViews maps each page holder to its pager position; the holder at the current
        // position is the one on screen.
        PictureStripAdapter adapter = (PictureStripAdapter) viewer.thumbPager.getAdapter();
        for (Object holder : adapter.pageViews.keySet()) {
            if (adapter.pageViews.get(holder).equals(viewer.thumbPager.getCurrentItem())) {
                return findImage(((PageHolder) holder).view);
            }
        }
        // Null when no built page sits at the current position.
        return null;
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        // Every view that is not an ImageView is expected to be a ViewGroup.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Depth first, so the first ImageView in child order wins.
            ImageView found = findImage(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void browsesTheStripsFromTheLastOneAndZoomsThePicture() throws Exception {
        File[] files = strips(3);
        StripViewer viewer = viewer();

        // The viewer opens on the newest strip at the last index, so the next button is hidden and
        // only previous shows.
        assertEquals(2, viewer.thumbPager.getCurrentItem());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.StripNextBtn).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.StripPrevBtn).getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.imageProcessingProgressBar).getVisibility());
        // The title is the strip file's modification time in the device's date format.
        assertEquals(DateFormat.getDateFormat(viewer).format(new Date(files[2].lastModified())),
                ((TextView) viewer.findViewById(R.id.DeliveryPictureTitle)).getText().toString());

        ImageView picture = shownPicture(viewer);
        ImageFitter fitter = ((ScaledImageView) viewer.findViewById(R.id.DeliveryView)).fitter;
        // The picture sits inside the background's strip area, where the fitted background lands.
        assertTrue(picture.getLeft() >= fitter.imageLeft + StripViewer.stripLeftRatio * fitter.imageWidth);
        assertTrue(picture.getRight() <= fitter.imageLeft
                + (StripViewer.stripLeftRatio + StripViewer.stripWidthRatio) * fitter.imageWidth);
        assertTrue(picture.getTop() >= fitter.imageTop + StripViewer.stripTopRatio * fitter.imageHeight);
        assertTrue(picture.getBottom() <= fitter.imageTop
                + (StripViewer.stripTopRatio + StripViewer.stripHeightRatio) * fitter.imageHeight);

        picture.performClick();
        // The pass of 600 lets the zoom change settle before the layout is checked.
        Device.pass(600);
        assertTrue(shownPicture(viewer).getParent() instanceof ScrollView);
        // Zoomed, the picture is wrapped in a ScrollView and spans the pager width less 96.
        assertEquals(viewer.thumbPager.getWidth() - 96, shownPicture(viewer).getWidth());
        shownPicture(viewer).performClick();
        Device.pass(600);
        // A second click puts it back at its old left edge, outside the ScrollView.
        assertEquals(picture.getLeft(), shownPicture(viewer).getLeft());
        assertTrue(!(shownPicture(viewer).getParent() instanceof ScrollView));

        viewer.findViewById(R.id.StripPrevBtn).performClick();
        Device.pass(100);
        // Previous moves one page back and brings back the next button.
        assertEquals(1, viewer.thumbPager.getCurrentItem());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.StripNextBtn).getVisibility());
        assertEquals(DateFormat.getDateFormat(viewer).format(new Date(files[1].lastModified())),
                ((TextView) viewer.findViewById(R.id.DeliveryPictureTitle)).getText().toString());
    }

    /** Queues one picture for processing and starts the task, whose background part waits. */
    static PausedExecutorService processing() {
        // The paused executor keeps AsyncTask background work queued until runAll, so the task
        // stays in progress.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        PBApplication app = (PBApplication) RuntimeEnvironment.getApplication();
        // A new ImageProcessor replaces the app's own, so the test holds the only queued picture.
        app.imageProcessor = new ImageProcessor(app);
        // One 320x240 magenta JPEG with back-facing camera info and zeros for the other arguments.
        app.imageProcessor.addImage(new PendingImage(new CachedJpeg(app, Device.jpeg(Color.MAGENTA, 320, 240)),
                FixedCameraInfo.createSymmetric(CameraFacing.CameraFacingBack, 0), 0));
        app.imageProcessor.startTask();
        return background;
    }

    @Test
    public void aStripThatDoesNotDecodeIsDeletedAndAnUnreadableFolderListsNone() throws Exception {
        File[] files = strips(2);
        // Three bytes are no JPEG, so the viewer deletes this strip when it fails to decode.
        Files.write(files[1].toPath(), new byte[] {1, 2, 3});
        StripViewer viewer = viewer();
        assertTrue(!files[1].exists());
        // No picture is found on the current page once the bad strip is gone.
        assertEquals(null, shownPicture(viewer));

        // A file where the strip folder should be cannot be listed.
        File dir = files[0].getParentFile();
        files[0].delete();
        // The folder is removed and a plain file takes its path, so listing it fails.
        dir.delete();
        dir.createNewFile();
        viewer = viewer();
        // A folder that cannot be listed gives an empty pager and a disabled share button.
        assertEquals(0, viewer.thumbPager.getAdapter().getCount());
        assertTrue(!viewer.findViewById(R.id.DeliveryPictureShare).isEnabled());
    }

    @Test
    public void showsTheProgressWhileProcessingThenTheNewStrip() throws Exception {
        strips(1);
        PausedExecutorService background = processing();
        StripViewer viewer = viewer();
        // While the task waits, the progress bar shows and a wake lock is held.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageProcessingProgressBar).getVisibility());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Running the background part, then passing 100 for the task's main-thread end, finishes
        // processing.
        background.runAll();
        Device.pass(100);
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.imageProcessingProgressBar).getVisibility());
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
        // The new strip is added second and becomes the current page.
        assertEquals(2, viewer.thumbPager.getAdapter().getCount());
        assertEquals(1, viewer.thumbPager.getCurrentItem());
    }

    @Test
    public void thePictureMenuSavesACopyToTheGallery() throws Exception {
        File[] files = strips(2);
        StripViewer viewer = viewer();
        viewer.findViewById(R.id.DeliveryPictureShare).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The share button's menu has two items; a long click on the picture adds Delete.
        assertEquals(Arrays.asList("Save to gallery", "Share"), Arrays.asList(shadowOf(menu).getItems()));

        shadowOf(menu).clickOnItem(0);
        // Saving copies the current strip, files[1], the newest, into the public Pictures folder
        // under a Pocketbooth_ prefix, keeping its bytes and modification time.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Pocketbooth_" + files[1].getName());
        assertArrayEquals(Files.readAllBytes(files[1].toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(files[1].lastModified(), copy.lastModified());
        assertEquals("Saved image to gallery.", ShadowToast.getTextOfLatestToast());

        shownPicture(viewer).performLongClick();
        menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Save to gallery", "Share", "Delete"), Arrays.asList(shadowOf(menu).getItems()));
        // With the source file gone, the save fails and the toast says so.
        files[1].delete();
        shadowOf(menu).clickOnItem(0);
        assertEquals("Unable to save image to gallery.", ShadowToast.getTextOfLatestToast());
    }

    /** Installs an app that takes an image/jpeg ACTION_SEND. */
    static ResolveInfo shareTarget(String packageName, String label, int versionCode) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is the package plus .Send, which the share test checks on the started
        // intent.
        info.activityInfo.name = packageName + ".Send";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the label the chooser shows without any resources.
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        // versionCode feeds the version cut that ShareRulesTest checks.
        packageInfo.versionCode = versionCode;
        packageInfo.applicationInfo = info.activityInfo.applicationInfo;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(packageInfo);
        // Registered for an image/jpeg ACTION_SEND, the same intent the share tests build.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
        return info;
    }

    @Test
    public void sharesThroughTheChosenAppWithItsTextAndLogsIt() throws Exception {
        File[] files = strips(1);
        shareTarget("com.example.notes", "Zed Notes", 1);
        shareTarget("com.example.mail", "Mail", 1);
        // Installed as notes, mail, twitter, yet listed below as twitter then mail; that matches
        // the labels' alphabetical order (Bird, Mail, Zed Notes), not the install order.
        shareTarget("com.twitter.android", "Bird", 120);
        StripViewer viewer = viewer();
        viewer.findViewById(R.id.DeliveryPictureShare).performClick();
        // Item 1 of the picture menu is Share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter apps = (ListAdapter) shadowOf(chooser).getAdapter();
        assertEquals(3, apps.getCount());
        assertEquals("com.twitter.android", ((ResolveInfo) apps.getItem(0)).activityInfo.packageName);
        assertEquals("com.example.mail", ((ResolveInfo) apps.getItem(1)).activityInfo.packageName);
        shadowOf(chooser).clickOnItem(1);

        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail.Send", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(files[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The mail target carries the email text and the share subject.
        assertEquals(viewer.getString(R.string.shareintent_email_text), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(viewer.getString(R.string.shareintent_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share is logged with its target package under the tag checked here.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("onEvent Share") && log.msg.contains("com.example.mail")));
    }

    @Test
    public void deleteAsksFirstThenShowsTheStripNowAtThatPosition() throws Exception {
        File[] files = strips(3);
        StripViewer viewer = viewer();
        // The middle strip is chosen so that a following strip exists to take its place.
        viewer.thumbPager.setCurrentItem(1, false);
        viewer.findViewById(R.id.DeliveryPictureDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.delete_picture_message), shadowOf(confirm).getMessage());
        // Cancelling the confirmation leaves the file in place.
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(files[1].exists());

        shownPicture(viewer).performLongClick();
        // Item 2 of the long-click menu is Delete, which asks the same confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(!files[1].exists());
        assertEquals(2, viewer.thumbPager.getAdapter().getCount());
        // The pager stays at position 1, now showing the strip that followed, files[2], as its
        // title shows.
        assertEquals(1, viewer.thumbPager.getCurrentItem());
        assertEquals(DateFormat.getDateFormat(viewer).format(new Date(files[2].lastModified())),
                ((TextView) viewer.findViewById(R.id.DeliveryPictureTitle)).getText().toString());
    }

    @Test
    public void backWhileProcessingAsksThenCancelsAndCloses() throws Exception {
        strips(1);
        PausedExecutorService background = processing();
        StripViewer viewer = viewer();
        // The task is kept so its stop flag can be checked later.
        ProcessTask task = viewer.app.imageProcessor.getCurrentTask();
        // Back while a task runs asks first instead of closing.
        back(viewer);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.back_while_processing_message), shadowOf(ask).getMessage());
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        // Answering no leaves the task running and the screen open.
        assertTrue(!task.isStopRequested());
        assertTrue(!viewer.isFinishing());

        back(viewer);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Answering yes asks the task to stop and shows a progress dialog while it winds down.
        assertTrue(task.isStopRequested());
        AlertDialog cancelling = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(cancelling instanceof ProgressDialog);
        back(viewer);
        // Back is ignored while cancelling: the same dialog stays and the screen does not close.
        assertEquals(cancelling, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!viewer.isFinishing());

        // Once the stopped task ends the screen closes, and the picture folder still holds only
        // the one strip from strips(1).
        background.runAll();
        Device.pass(100);
        assertTrue(viewer.isFinishing());
        assertEquals(1, PictureStorage.getInstance(viewer).listPictureNames().length);

        StripViewer idle = viewer();
        back(idle);
        // With no task, back closes the screen at once.
        assertTrue(idle.isFinishing());
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper delivers the click to the dialog's listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(StripViewer viewer) {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Key down then up, as a device sends a back press.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
