/*
 * Runs the photo-booth screen: it binds the console buttons and drives a timed run of 3 or 4
 * captures through the camera view. startPhotoStrip locks the console, reads frame format and shot
 * delay from settings and arms a Timer, and takePictureIfReady then uses up remainingPhotos one
 * shot at a time, re-arming the timer while shots remain. The camera view reports its state
 * through the CameraStateListener callbacks, which enable or disable the start button, and
 * settings changes arrive through Observer.update. The layout is set in onStart and replaced by an
 * empty View in onStop, so every view lookup assumes the activity is between those two calls.
 */
package com.welvotec.pocketbooth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.CameraSession;
import com.welvotec.pocketbooth.widgets.ButtonSoundListener;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class Booth extends Activity implements View.OnClickListener,
        CameraStateListener, Observer {
	protected PBApplication app;
    final String TAG = "PocketBooth";
    boolean cameraReady = false;
    static final int[] itemIds = {R.id.BoothConsoleBody, R.id.BoothConsoleCoin, R.id.BoothConsoleLens,
    		 R.id.StripViewerButton, R.id.SwitchCameraButton,  R.id.PrefsButton,
    		 R.id.BoothConsoleSlot, R.id.PhotoStartButton, 
    		 R.id.PhotoStripEntryAnimation1, R.id.PhotoStripEntryAnimation2
    		 };
    AppSettings settings;
    /**
     * photoCount is the strip size chosen at start (3 or 4), remainingPhotos drops by one per shot
     * taken, and photoIndex is reset to 0 at each new strip.
     */
    int photoCount = 0;
    int remainingPhotos = 0;
    int photoIndex = 0;
    /**
     * Delay before each shot, set per strip from the shot-delay setting; a delay value not matched
     * in startPhotoStrip gives 2000 ms.
     */
    int captureDelayMs = 1000;
    final int defaultDelayMs = 1000;
    Handler handler = null;
    Timer captureTimer = null;
    Timer countdownTimer = null;
    /**
     * takePictureIfReady fires only while all three flags are true: readyToShoot is cleared
     * whenever a capture timer is armed, shotPending is cleared when a shot is taken, and
     * captureAllowed is cleared by startCountdown.
     */
    boolean readyToShoot = true;
    boolean shotPending = true;
    boolean captureAllowed = true;
    int orientation;
    /**
     * Holds the analytics runnable built for the shot currently being taken.
     */
    Runnable pendingCapture = null;
    
    // display rotation in degrees (0, 90, 180, 270)
    int getDisplayRotationDegrees() {
    	int degrees = 0;
    	// Maps the display's Surface rotation constant to degrees; ROTATION_0 and any unlisted
    	// value give 0.
    	switch (getWindowManager().getDefaultDisplay().getRotation()) {
    		case Surface.ROTATION_90:
    			degrees = 90;
    			break;
    		case Surface.ROTATION_180:
    			degrees = 180;
    			break;
    		case Surface.ROTATION_270:
    			degrees = 270;
    			break;
    		default:
    			break;
    	}
    	return degrees;
    }
    
    private void updateCameraOrientation() {
    	BoothCameraView view = ((BoothCameraView) findViewById(R.id.CameraView));
    	// Saved so onCameraReady can reapply it once the camera has opened.
    	orientation = this.getRequestedOrientation();
    	
    	// The observer is detached while openCamera runs, so a camera-position write that
    	// openCamera makes on fallback does not reach update while the camera is being reopened.
    	settings.deleteObserver(this);
    	view.openCamera(this.getRequestedOrientation());
	    settings.addObserver(this);
    }
    
    private void updateSwitchButton() {
		ImageButton switchCameraButton = (ImageButton)(findViewById(R.id.SwitchCameraButton));
		// The switch button is shown only when the camera source lists more than one camera;
		// otherwise it is removed from the layout (GONE) and gets no listeners.
		boolean enable = ((BoothCameraView)findViewById(R.id.CameraView)).getCameraManager().getCameras().size()>1;
		if (enable) {
			switchCameraButton.setVisibility(View.VISIBLE);
			switchCameraButton.setOnTouchListener(ButtonSoundListener.getButtonInstance(this));
			switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
		} else {
			switchCameraButton.setVisibility(View.GONE);
		}
    }
    
    private void restartCameraView() {
    	BoothCameraView view = (BoothCameraView) findViewById(R.id.CameraView);
    	// The preview is torn down and the camera released before reopening, so the reopen picks
    	// up the current camera position from settings.
    	view.stopPreview();
    	updateCameraOrientation();
    }

	@Override
	public final void onCameraReady() {
		Log.d(TAG,String.format("Our orientation will be %s",
				orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Not portrait"));
		setRequestedOrientation(orientation);
		cameraReady = true;
		ImageButton imageButton = (ImageButton) findViewById(R.id.PhotoStartButton);
		// The start button is armed only here, after the camera has opened; onPreviewStopped
		// disables it again.
		imageButton.setEnabled(true);
		imageButton.setOnTouchListener(ButtonSoundListener.getTakePhotoInstance(this));
		imageButton.setOnClickListener(new PhotoStartClickListener(this));
	}

	@Override
	public final void onPreviewStopped() {
		ImageButton imageButton = (ImageButton) findViewById(R.id.PhotoStartButton);
		imageButton.setEnabled(false);
	}

	@Override
	public final void onPreviewStarted() {
		cameraReady = false;
	}

	@Override
	public final void onCameraFailed() {
		// On failure the booth falls back to the back camera; if the back camera was already
		// selected nothing is done, so a failing back camera does not cause repeated restarts.
		CameraFacing newCameraPosition = CameraFacing.CameraFacingBack;
		if (settings.getCameraPosition() != newCameraPosition) {
			settings.setCameraPosition(newCameraPosition);
		    updateSwitchButton();
		    restartCameraView();
		}
	}

    private void scheduleCapture()
    {
		// Clearing readyToShoot blocks takePictureIfReady until the flag is set again; the timer
		// runs PhotoTimerTask once, after captureDelayMs, on the Timer's own background thread.
		readyToShoot = false;
		captureTimer = new Timer();
		captureTimer.schedule(new PhotoTimerTask(this), captureDelayMs);
    }
    
    private void hideMenu() {
    	View menu = findViewById(R.id.MenuLayout);
    	// An animation still attached means a fade is already running, so a second hide request is
    	// ignored; HideViewOnAnimationEnd receives the menu to hide after the 200 ms fade.
    	if (menu.getAnimation() == null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(200);
			alphaAnimation.setAnimationListener(new HideViewOnAnimationEnd(this, menu));
			menu.startAnimation(alphaAnimation);
    	}
    }
    
    public final void switchCamera() {
		// Only the setting changes here; the camera is reopened in update if settings report the
		// change as ImageCaptureDevicePosition while the camera is ready.
		if (settings.getCameraPosition() == CameraFacing.CameraFacingBack) {
			settings.setCameraPosition(CameraFacing.CameraFacingFront);
		} else { // front
			settings.setCameraPosition(CameraFacing.CameraFacingBack);
		}
	}
    
    protected final void startPhotoStrip() {
		// A new strip is refused while the previous strip's image processor still has a current
		// task.
		if (app.imageProcessor==null || app.imageProcessor.getCurrentTask()==null) { // Are we processing?
			String status = Environment.getExternalStorageState();
		    if (status.equals(Environment.MEDIA_MOUNTED) && 
		        !status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) { // Do we have a writable storage medium?
				ImageView consoleLightImage = (ImageView) findViewById(R.id.BoothConsoleLight);
				consoleLightImage.setImageResource(R.drawable.redlight_on);
				ImageButton imageButton = (ImageButton) findViewById(R.id.PhotoStartButton);
				// Every console button is disabled for the duration of the strip; onResume
				// re-enables all of them except the start button, which only onCameraReady
				// enables.
				imageButton.setEnabled(false);
				imageButton = (ImageButton) findViewById(R.id.SwitchCameraButton);
				imageButton.setEnabled(false);
				imageButton = (ImageButton) findViewById(R.id.StripViewerButton);
				imageButton.setEnabled(false);
				imageButton = (ImageButton) findViewById(R.id.PrefsButton);
				imageButton.setEnabled(false);
				imageButton = (ImageButton) findViewById(R.id.MenuButton);
				imageButton.setEnabled(false);
				// Any frame format other than 1x3 gives a 4-photo strip.
				switch (settings.getFrameFormat()) {
					case PhotoStripSize1x4:
					default:
						photoCount = 4;
						break;
					case PhotoStripSize1x3:
						photoCount = 3;
						break;
				}
				switch (settings.getShotDelay()) {
					case OneSecond:
						captureDelayMs = 1000;
						break;
					case ThreeSeconds:
						captureDelayMs = 3000;
						break;
					case FourSeconds:
						captureDelayMs = 4000;
						break;
					case FiveSeconds:
						captureDelayMs = 5000;
						break;
					default:
						captureDelayMs = 2000;
						break;
				}
				// Example: a 1x3 strip with ThreeSeconds gives remainingPhotos 3 and a 3000 ms
				// delay, so the first shot is attempted 3 s after the button press.
				remainingPhotos = photoCount;
				// The new processor replaces the old one, and it is what the busy check at the top
				// consults on the next press.
				app.imageProcessor = new ImageProcessor(app);
				photoIndex = 0;
				// Handler() binds to the calling thread's looper, so timer threads can post work
				// back to this thread.
				handler = new Handler();
				
				shotPending = true;
				scheduleCapture();
		    } else {
		    	Toast.makeText(this, R.string.no_storage_refuse_to_take_picture, Toast.LENGTH_LONG).show();
		    }
		} else {
			Toast.makeText(this, R.string.still_processing_last_strip, Toast.LENGTH_LONG).show();
		}
	}
    
    public final void startCountdown() {
    	// Clears captureAllowed and arms a separate one-shot timer that runs ShotTimerTask after
    	// 1000 ms.
    	captureAllowed = false;
    	countdownTimer = new Timer();
    	countdownTimer.schedule(new ShotTimerTask(this), 1000);
    }
    
    public final void takePictureIfReady() {
    	if (readyToShoot && shotPending && captureAllowed) {
    		// Without window focus the shot is skipped and no flag or count changes, so the shot
    		// stays pending for a later call.
    		if (!this.hasWindowFocus()) {
    			Log.d("PocketBooth", "takePictureIfReady: Window not focused! I hate that!");
    		} else {
	    		shotPending = false;
	    		// Trace for 4 photos: remainingPhotos goes 3, 2, 1, 0, and a next capture timer is
	    		// armed after each of the first three shots but not the fourth.
	    		remainingPhotos -= 1;
	    		if (remainingPhotos>0) {
	    			scheduleCapture();
	    		}
	    		System.gc();
	    		Log.d(TAG, "Taking picture "+Integer.toString(remainingPhotos));
	    		CameraSession camera = ((BoothCameraView)findViewById(R.id.CameraView)).getCamera();
	    		// The analytics runnable is built from this shot's camera session before
	    		// takePicture is called.
	    		pendingCapture = PBApplication.getInstance().getAnalytics().createRequestRunnable(camera);
	    		// The camera reports the shutter, the JPEG data and a preview frame through the
	    		// callback objects declared below.
	    		camera.takePicture(shutterCallback, jpegCallback, previewCallback);
	    		Log.d(TAG, "Took picture");
    		}
    	}
    }
    
    Camera.PictureCallback rawCallback = new RawPictureCallback(this);
    Camera.ShutterCallback shutterCallback = new ShutterFlashCallback(this);
    Camera.PreviewCallback previewCallback = new BoothPreviewCallback(this);
    Camera.PictureCallback jpegCallback = new BoothPictureCallback(this);
    final Runnable captureRunner = new StripViewerLauncher(this);

	@Override
	public void onClick(View v) {
		// Views are matched by identity against fresh lookups, so this only works while the layout
		// set in onStart is current.
		if (v == findViewById(R.id.MenuButton)) {
			v.setVisibility(View.GONE);
			Intent intent = new Intent(this, PBSettings.class);
	        startActivity(intent);
		} else if (v == findViewById(R.id.MenuLayout)) {
			hideMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "Booth.onCreate");
		// Cached here because onStart, onResume and the strip logic all read them.
		settings = AppSettings.getInstance(this);
		app = (PBApplication) getApplication();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Booth.onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu toggles the overlay with a 200 ms fade, and Back only closes the overlay when it is
		// visible; every other key, including Back with the overlay hidden, goes to the default
		// handling.
		boolean result = true;
		View menu = findViewById(R.id.MenuLayout);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu.getVisibility()==View.VISIBLE) {
				hideMenu();
			} else {
				menu = findViewById(R.id.MenuLayout);
				menu.setVisibility(View.VISIBLE);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(200);
				menu.startAnimation(alphaAnimation);
			}
		} else if (keyCode==KeyEvent.KEYCODE_BACK && menu.getVisibility()==View.VISIBLE) {
			hideMenu();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "Booth.onPause");
		// Cancelling the capture timer stops a scheduled shot from firing while paused; onResume
		// does not re-arm it, so a strip in progress is abandoned.
		if (captureTimer!=null) {
			captureTimer.cancel();
		}
		final BoothCameraView view = ((BoothCameraView)findViewById(R.id.CameraView));
		// The listener is cleared before the preview is torn down, so camera-state callbacks
		// raised during teardown do not reach this activity.
		view.setListener(null);
		view.stopPreview();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "Booth.onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "Booth.onResume");
		// Order matters: the camera must be opened first, because updateSwitchButton counts
		// cameras from the source that openCamera creates.
		updateCameraOrientation();
		updateSwitchButton();
		ImageView pictureTypeImage = (ImageView) findViewById(R.id.BoothConsolePicType);
		
		switch (settings.getFrameFormat()) {
			case PhotoStripSize1x4:
			default:
				pictureTypeImage.setImageResource(R.drawable.pictype_fourphotos);
				break;
			case PhotoStripSize1x3:
				pictureTypeImage.setImageResource(R.drawable.pictype_threephotos);
				break;
		}
		

		ImageButton storageLightImage = (ImageButton) findViewById(R.id.StripViewerButton);
		storageLightImage.setOnClickListener(new StripViewerClickListener(this));
		storageLightImage.setOnTouchListener(ButtonSoundListener.getButtonInstance(this));
		
		ImageButton settingsButton = (ImageButton) findViewById(R.id.PrefsButton);
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		
		boolean mediaAvailable = false;
		String status = Environment.getExternalStorageState();
		// Read access is enough here; the viewer button is shown only when storage lists at least
		// one picture, and otherwise it is made INVISIBLE so it keeps its space in the layout.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // Do we have READ access on some storage?
			PictureStorage storage = PictureStorage.getInstance(this);
			String[] pictureNames = storage.listPictureNames();
			mediaAvailable = pictureNames!=null && pictureNames.length!=0;
		}
	    if (mediaAvailable) {
	    	findViewById(R.id.StripViewerButton).setVisibility(View.VISIBLE);
	    } else {
	    	findViewById(R.id.StripViewerButton).setVisibility(View.INVISIBLE);
	    }
	    
		((BoothCameraView)findViewById(R.id.CameraView)).setListener(this);
		((ImageButton) findViewById(R.id.SwitchCameraButton)).setEnabled(true);
		((ImageButton) findViewById(R.id.StripViewerButton)).setEnabled(true);
		((ImageButton) findViewById(R.id.PrefsButton)).setEnabled(true);
		((ImageButton) findViewById(R.id.MenuButton)).setEnabled(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "Booth.onStart");
		// The layout is inflated here rather than in onCreate because onStop swaps in an empty
		// View, so each start rebuilds every view and listener.
		setContentView(R.layout.booth);
		findViewById(R.id.MenuLayout).setOnClickListener(this);
	    ((ImageButton) findViewById(R.id.MenuButton)).setOnClickListener(this);
	    app.getAnalytics();
	    FlurryAgent.onStartSession(this, Analytics.getApiKey());
	    app.getAnalytics().startSession(getApplicationContext());
	    // Paired with deleteObserver in onStop.
	    settings.addObserver(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "Booth.onStop");
		FlurryAgent.onEndSession(this);
	    settings.deleteObserver(this);
	    // Replacing the content drops the booth views, including the camera view, until the next
	    // onStart.
	    setContentView(new View(this));
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable == settings) {
			// NumCameras refreshes the switch button; a camera-position change restarts the camera
			// only once it is ready, so a change made during an open does not start a second
			// reopen.
			if (data == SettingKey.NumCameras) {
				updateSwitchButton();
			} else if (data == SettingKey.ImageCaptureDevicePosition) {
		    	if (cameraReady) {
		    		restartCameraView();
				}
			}
		}
	}

}
