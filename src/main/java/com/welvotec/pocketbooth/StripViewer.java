package com.welvotec.pocketbooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welvotec.pocketbooth.share.ImageMenuDialog;
import com.welvotec.pocketbooth.widgets.ButtonSoundListener;
import com.welvotec.pocketbooth.widgets.ImageFitter;
import com.welvotec.pocketbooth.widgets.ScaledImageView;

import java.io.File;
import java.util.Date;

/**
 * The delivery screen which shows the taken picture strips over the photo booth background
 * image. The strips can be browsed with the pager and arrow buttons, and each one may be shared
 * or deleted.
 */
public class StripViewer extends Activity implements ViewPager.OnPageChangeListener, LongPressCallback {
    /**
     * The internal debug tag used for logging.
     */
    protected String tag = "PocketBooth";

    /**
     * The vertical margin of a picture inside the strip, as a fraction of the strip height.
     */
    public static double verticalMarginRatio = 0.008;

    /**
     * The horizontal margin of a picture inside the strip, as a fraction of the strip width.
     */
    public static double horizontalMarginRatio = 0.03;

    /**
     * The width of the strip as a fraction of the background width.
     */
    public static double stripWidthRatio = 0.295833333333333;

    /**
     * The left edge of the strip as a fraction of the background width.
     */
    public static double stripLeftRatio = 0.285416666666667;

    /**
     * The top edge of the strip as a fraction of the background height.
     */
    public static double stripTopRatio = 0.0635416666666667;

    /**
     * The height of the strip as a fraction of the background height.
     */
    public static double stripHeightRatio = 0.7729166666666667;

    /**
     * The width of the picture inside the strip margins, as a fraction of the background width.
     */
    public static double innerWidthRatio = stripWidthRatio * (1 - horizontalMarginRatio * 2);

    /**
     * The left edge of the picture inside the strip margins, as a fraction of the background width.
     */
    public static double innerLeftRatio = stripLeftRatio + stripWidthRatio * horizontalMarginRatio;

    /**
     * The height of the picture inside the strip margins, as a fraction of the background height.
     */
    public static double innerHeightRatio = stripHeightRatio * (1 - verticalMarginRatio * 2);

    /**
     * The top edge of the picture inside the strip margins, as a fraction of the background height.
     */
    public static double innerTopRatio = stripTopRatio + stripHeightRatio * verticalMarginRatio;

    /**
     * The width scale passed to the ScaledImageView along with the background.
     */
    public static double backgroundWidthScale = 0.8888888888888888;

    /**
     * The height scale passed to the ScaledImageView along with the background.
     */
    public static double backgroundHeightScale = 0.843585237258348;

    /**
     * The background image for the strip view which is loaded during onCreate(), then recycled on
     * destroy to keep memory usage down.
     */
    private Bitmap background;

    /**
     * Intent extra key holding the position to start the gallery at.
     */
    protected final String startPositionKey = "GalleryStartPosition";

    /**
     * The top of the control bar in screen pixels, computed in onCreate(). The pager is padded
     * so that it ends there.
     */
    int controlBarTop = 0;

    /**
     * The index that is currently being displayed.
     */
    int currentIndex = -1;

    /**
     * true once the strip has been shown, false otherwise.
     */
    boolean positioned = false;

    /**
     * Width in pixels of a single picture in the strip, computed in onCreate().
     */
    int stripWidth;

    /**
     * Height in pixels of a single picture in the strip, computed in onCreate().
     */
    int stripHeight;

    /**
     * Top of the picture in the strip in pixels, relative to the fitted background. The value is
     * computed in onCreate() and used for the rest of the duration of this activity.
     */
    int stripTop;

    /**
     * Left edge of the picture in the strip in pixels, relative to the fitted background. The value
     * is computed in onCreate() and used for the rest of the duration of this activity.
     */
    int stripLeft;

    /**
     * The actual view to which thumbnails are added
     */
    ViewPager thumbPager;

    /**
     * The scale and offsets of the background fitted to the display.
     */
    private ImageFitter fitter;

    /**
     * The Android application object that holds global state such as the ImageProcessor and the
     * Analytics instance.
     */
    PBApplication app = null;

    /**
     * The lock used to keep the screen on while we're processing.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * The adapter that handles the gallery view
     */
    private PictureStripAdapter stripAdapter;

    /**
     * Shown while a cancelled task winds down, and dismissed when the viewer is destroyed.
     */
    private ProgressDialog cancellingDialog;

    /**
     * Updates the title, date and visibility of the prev and next buttons for the strip view
     */
    private void updatePictureInfo(int pos) {
        // When there are no files, currentIndex and the arrow visibility are left unchanged.
        TextView photoTitle = (TextView) findViewById(R.id.DeliveryPictureTitle);
        if (stripAdapter.getCount() == 0) {
            photoTitle.setText("");
        }
        else {
            currentIndex = pos;
            File sharePhotoFile = stripAdapter.getFile(pos);
            // lastModified() is 0 for a file that no longer exists, which shows the epoch date.
            Date d = new Date(sharePhotoFile.lastModified());
            // Formatted with the user's locale date format.
            String str = DateFormat.getDateFormat(this).format(d);
            photoTitle.setText(str);

            /*
             * Initialize the state of the Prev and Next buttons
             */
            if (pos==stripAdapter.getFileNames().length-1) { //last one
                findViewById(R.id.StripNextBtn).setVisibility(View.INVISIBLE);
            }
            else {
                findViewById(R.id.StripNextBtn).setVisibility(View.VISIBLE);
            }
            if (pos==0) { //first one
                findViewById(R.id.StripPrevBtn).setVisibility(View.INVISIBLE);
            }
            else {
                findViewById(R.id.StripPrevBtn).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPageScrolled(int pos, float offset, int offsetPixels) { }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageSelected(int pos) {
        updatePictureInfo(pos);
    }

    /**
     * Handle a back command while processing may still be running. If a processing task is
     * pending and not asked to stop, the user is asked whether to cancel it.
     *
     * @return true if it's fine to finish the activity; false if not.
     */
    final boolean handleBackWhileProcessing() {
        // Defaults to false. Only the two "nothing pending" branches allow finishing. A task
        // already asked to stop shows no dialog and still returns false, so Back is consumed
        // until the task clears.
        boolean success = false;

        ImageProcessor imageProcessor = app.imageProcessor;
        if (imageProcessor != null) {
            ProcessTask currentTask;

            currentTask = imageProcessor.getCurrentTask();
            if (currentTask != null) {
                if (!currentTask.isStopRequested()) {
                    // While the dialog is up, the activity stays open. Yes goes to
                    // ConfirmClickListener; No only dismisses.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.back_while_processing_message)
                            .setPositiveButton(R.string.back_while_processing_yes, new ConfirmClickListener(this))
                            .setNegativeButton(R.string.back_while_processing_no, null)
                            .create()
                            .show();
                }
            } else {
                /*
                 * No pending processing jobs.
                 */
                success = true;
            }
        } else {
            /*
             * No image processor yet. Go ahead and go back.
             */
            success = true;
        }

        return success;
    }

    /**
     * Run the delete task for the picture currently shown.
     */
    public final void deletePicture() {
        int pos = thumbPager.getCurrentItem();
        File file = stripAdapter.getFile(pos);
        // run() is called directly, so the confirmation is asked on the calling thread.
        new DeleteConfirmRunnable(this, file, pos).run();
    }

    /**
     * Open the picture menu for the picture currently shown.
     *
     * @param allowDelete true to hand the menu a task that deletes the picture.
     */
    public final void deliverPicture(boolean allowDelete) {
        int pos = thumbPager.getCurrentItem();
        File file = stripAdapter.getFile(pos);
        // The menu receives null when deletion is not allowed.
        DeleteConfirmRunnable deleteTask = allowDelete ? new DeleteConfirmRunnable(this, file, pos) : null;
        new ImageMenuDialog(this, file, deleteTask).show();
    }

    /**
     * Cancel any pending processing task and wait for it, or finish right away if there is none.
     */
    public final void cancelProcessingAndFinish() {
        if (app.imageProcessor != null) {
            ProcessTask processTask = app.imageProcessor.getCurrentTask();
            if (processTask != null) {
                Log.d(tag, "Cancelling image processing...");
                // The listener is installed before the cancel request, so completion is delivered
                // to ReadyCancelListener even if the task stops at once.
                processTask.setStopListener(new ReadyCancelListener(this));
                processTask.requestStop();
                Log.d(tag, "Sent cancel");
                cancellingDialog = ProgressDialog.show(this, null, getString(R.string.back_while_processing_cancelling));
                // Returns without finishing; ReadyCancelListener receives the completion.
                return;
            }
        }
        finish();
    }

    protected final void showStrip() {
        // -1 makes showStripAt() select the last file.
        showStripAt(-1);
    }

    /**
     * Rebuild the strip adapter and show the picture at the given position.
     *
     * @param selected the index number of the photo to select, or -1 to select the last.
     */
    protected final void showStripAt(int selected) {
        // Set even when the fitter is missing and no adapter is built.
        positioned = true;

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        if(this.fitter==null) {
            Log.d(tag,"fitter is null... can't do metrics");
        }
        else {
            if(stripAdapter!=null) {
                // The old adapter is dropped below, so its bitmaps are recycled first.
                stripAdapter.recycleBitmaps();
            }

            // Picture sizes come from onCreate(). controlBarTop bounds the bottom of each page.
            stripAdapter = new PictureStripAdapter(this,stripWidth,stripHeight,metrics.widthPixels,controlBarTop,this.fitter,this);
            thumbPager.setAdapter(stripAdapter);

            findViewById(R.id.ArrowButtons).setVisibility(View.VISIBLE);
        }

        int loadSelected = selected;
        // A negative or out-of-range request selects the last file. For example, 7 with 5 files
        // selects 4, and -1 with 5 files also selects 4.
        if(selected<0 || selected >= stripAdapter.getFileNames().length) {
            loadSelected = stripAdapter.getFileNames().length -1;
        }

        thumbPager.setCurrentItem(loadSelected, false);

        // Delete and Share are enabled only when at least one file exists. onCreate() leaves them
        // disabled until this runs.
        boolean hasLastPhoto = stripAdapter.getFileNames()!=null && stripAdapter.getFileNames().length!=0;
        findViewById(R.id.DeliveryPictureDelete).setEnabled(hasLastPhoto);
        findViewById(R.id.DeliveryPictureShare).setEnabled(hasLastPhoto);

        updatePictureInfo(thumbPager.getCurrentItem());
    }

    @Override
    public final void onLongPress() {
        // A long press opens the picture menu with deletion allowed.
        deliverPicture(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(tag,"StripViewer.onCreate");
        PBApplication.logMemoryUsage();

        setContentView(R.layout.stripviewer);
        thumbPager = (ViewPager)this.findViewById(R.id.StripThumbPager);
        thumbPager.setOnPageChangeListener(this);

        this.app = (PBApplication) this.getApplication();

        final View touchView = findViewById(R.id.DeliveryView);

        int deliveryBkgResId = R.drawable.delivery_background;

        /*
         * Large and extra-large screens get the large background.
         */
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            deliveryBkgResId = R.drawable.delivery_background_large;
        }

        if (background != null) {
            background.recycle();
        }

        // Requests a collection before decoding the full-size background, with memory logged
        // before and after.
        System.gc();

        Log.d(tag,"Load background Bitmap");
        PBApplication.logMemoryUsage();

        background = BitmapFactory.decodeResource(getResources(), deliveryBkgResId);

        Log.d(tag,"Loaded background Bitmap");
        PBApplication.logMemoryUsage();

        ScaledImageView stripView = (ScaledImageView)touchView;
        stripView.setImage(background, backgroundWidthScale, backgroundHeightScale);

        /*
         * Fit the background to the display; the fitter holds the resulting scale and offsets.
         */
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // The fitter's imageWidth/imageHeight and imageLeft/imageTop convert the ratio constants into
        // pixels below.
        fitter = stripView.fitTo(metrics.widthPixels, metrics.heightPixels);

        /*
         * The buttons must hang exactly at a predictable height above the bottom.
         */
        DisplayMetrics dm = new DisplayMetrics();
        Display disp = this.getWindowManager().getDefaultDisplay();
        disp.getMetrics(dm);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outHeight is filled in without allocating pixels. This
        // decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.bottombar, options);

        FrameLayout frame = (FrameLayout)this.findViewById(R.id.DeliveryControlBarContainer);
        ViewGroup.LayoutParams frameLayoutParams = frame.getLayoutParams();
        // Must be a fixed pixel height. MATCH_PARENT or WRAP_CONTENT would come through as a
        // negative value.
        int barHeight = frameLayoutParams.height;

        /*
         * The button height used to place the buttons includes an amount of gutter space
         * under the buttons in order for the button image itself to fit there.
         */
        double buttonHeight = 0.15 * options.outHeight; //gutter at 15% of the bottom bar height
        // Example: a 800 px screen, a 100 px bar and a 120 px bottombar image give a 15% gutter of
        // 18, so controlBarTop = 800 - 100 + 18 = 718.
        this.controlBarTop = dm.heightPixels-barHeight+ (int)(buttonHeight + 0.001); //add a tiny fraction more for float-int rounding error

        /*
         * Set the height of the gallery view to the new screen real estate bounds.
         */
        RelativeLayout thumbLayout = (RelativeLayout) findViewById(R.id.StripThumbLayout);
        // Bottom padding is the screen height minus controlBarTop, e.g. 800 - 718 = 82 px, so the
        // pager ends at the top of the control bar.
        thumbLayout.setPadding(0, 0, 0, dm.heightPixels-this.controlBarTop);
        thumbLayout.requestLayout();

        ImageButton button;

        button = (ImageButton) this.findViewById(R.id.StripNextBtn);
        button.setOnClickListener(new NextPageListener(this));
        button = (ImageButton) this.findViewById(R.id.StripPrevBtn);
        button.setOnClickListener(new PreviousPageListener(this));

        button = (ImageButton) this.findViewById(R.id.DeliveryPictureDelete);
        button.setOnTouchListener(ButtonSoundListener.getButtonInstance(this));
        button.setOnClickListener(new DeleteButtonClickListener(this));

    button = (ImageButton) this.findViewById(R.id.DeliveryPictureShare);
    button.setOnTouchListener(ButtonSoundListener.getButtonInstance(this));
        button.setOnClickListener(new ShareButtonClickListener(this));

        button = (ImageButton) this.findViewById(R.id.DeliveryBack);
        button.setOnTouchListener(ButtonSoundListener.getButtonInstance(this));
        button.setOnClickListener(new FinishClickListener(this));

        /*
         * Compute the bounds of the picture in the strip, then center the progress bar over it.
         */
        this.stripWidth = (int)(innerWidthRatio * fitter.imageWidth) + 1;
        this.stripLeft = (int)(innerLeftRatio * fitter.imageWidth);
        // The +1 on width and height rounds the truncated size up. Example with imageWidth 480: width
        // 0.29583 × 0.94 × 480 ≈ 133.48 → 134; left 0.29429 × 480 ≈ 141.26 → 141.
        this.stripHeight = (int)(innerHeightRatio * fitter.imageHeight) + 1;
        this.stripTop = (int)(innerTopRatio * fitter.imageHeight);

        ProgressBar bar = (ProgressBar) findViewById(R.id.imageProcessingProgressBar);

        // Centers the bar over the picture, so the bar's layout width and height must be fixed
        // pixel sizes. Example: imageLeft 0, stripLeft 141, stripWidth 134, bar width 48 gives 0 +
        // 141 + 67 - 24 = 184.
        int paddingLeft = fitter.imageLeft
                        + stripLeft + (stripWidth / 2) - (bar.getLayoutParams().width / 2);

        int paddingTop = fitter.imageTop
                        + stripTop + (stripHeight / 2) - (bar.getLayoutParams().height / 2);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.ProgressLayout);
        rl.setPadding(paddingLeft, paddingTop, 0, 0);
        rl.requestLayout();

        // Stay disabled until showStripAt() finds files to act on.
        findViewById(R.id.DeliveryPictureDelete).setEnabled(false);
        findViewById(R.id.DeliveryPictureShare).setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(tag,"StripViewer.onDestroy");

        if (cancellingDialog != null) {
            cancellingDialog.dismiss();
        }

        if(stripAdapter!=null) {
            PBApplication.logMemoryUsage();
            Log.d(tag, "Recycle bitmaps");
            // Recycled before the adapter reference is dropped, since nothing else reaches these
            // bitmaps afterwards.
            stripAdapter.recycleBitmaps();
            stripAdapter = null;
            Log.d(tag, "Recycle done");
        }

        System.gc();
        PBApplication.logMemoryUsage();

        // Replace the layout with a blank view
        setContentView(new View(this));

        // Recycled only after the layout is replaced, so no view still shows the recycled
        // background.
        if (background != null) {
            Log.d(tag,"Recycle background bmp");
            background.recycle();
            background = null;
            Log.d(tag,"Recycle done");
            System.gc();
            PBApplication.logMemoryUsage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first Back event goes through the processing check. Key repeats fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
            if (!handleBackWhileProcessing()) {
                // Consuming the key keeps the activity open while processing blocks leaving.
                handled = true;
            }
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(tag,"StripViewer.onPause");

        /*
         * Release the wake lock to allow the screen to dim.
         */
        if (wakeLock != null) {
            // Released and cleared so that onResume() acquires a new lock, keeping acquire and
            // release paired one to one.
            wakeLock.release();
            wakeLock = null;
        }

        /*
         * Give up the callback used to notify us when processing is complete. It is set again
         * in onResume().
         */
        if (app.imageProcessor != null) {
            ProcessTask processTask;
            processTask = app.imageProcessor.getCurrentTask();
            if (processTask != null) {
                // A task finishing while paused then has no listener pointing at this activity.
                processTask.setDoneListener(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(tag,"StripViewer.onResume");

        if (app.imageProcessor != null) {
            ProcessTask processTask;
            processTask = app.imageProcessor.getCurrentTask();
            if (processTask != null) {
                findViewById(R.id.imageProcessingProgressBar).setVisibility(View.VISIBLE);

                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // SCREEN_DIM keeps the screen on but dimmed. ON_AFTER_RELEASE makes it stay on a
                // little longer after release.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE, tag);
                wakeLock.acquire();

                /*
                 * A task is pending; get notified when it is done so the strip can be shown.
                 */
                processTask.setDoneListener(new ProcessingDoneCallback(this));
                // While a task is pending the strip is not rebuilt here.
                return;
            }
        }

        findViewById(R.id.imageProcessingProgressBar).setVisibility(View.INVISIBLE);

        // Falls back to currentIndex, so a resume without the extra returns to the last page
        // viewed. -1 on the first show selects the last file.
        int startPos = getIntent().getIntExtra(startPositionKey, currentIndex);
        getIntent().removeExtra(startPositionKey); //ensures that it won't resume this position unless the app deliberately forces it

        showStripAt(startPos);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(tag,"StripViewer.onStart");
        app.getAnalytics();
        FlurryAgent.onStartSession(this, Analytics.getApiKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(tag,"StripViewer.onStop");
        FlurryAgent.onEndSession(this);
    }
}
