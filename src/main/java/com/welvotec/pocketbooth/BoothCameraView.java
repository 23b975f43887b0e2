/*
 * Hosts the camera preview inside a rectangular hole in the booth artwork. openCamera turns design
 * coordinates for the chosen strip format into pixel bounds, opens the camera through a
 * CameraSource, sets rotation and sizes, and adds a new SurfaceView as the only child. onMeasure
 * and onLayout then scale the hole to the view's actual size and fit it to the preview's aspect
 * ratio before measuring and placing that SurfaceView. Surface callbacks pass camera state on to a
 * CameraStateListener, and stopPreview releases the camera and removes the SurfaceView.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.common.base.Optional;
import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.CameraInfo;
import com.welvotec.pocketbooth.camera.CameraSession;
import com.welvotec.pocketbooth.camera.CameraSource;
import com.welvotec.pocketbooth.camera.CameraSourceFactory;
import com.welvotec.pocketbooth.camera.CameraUnavailableException;
import com.welvotec.pocketbooth.camera.CameraUtils;
import com.welvotec.pocketbooth.camera.PreviewSize;

import java.util.Observable;
import java.util.Observer;
import java.util.TimerTask;

public class BoothCameraView extends ViewGroup implements SurfaceHolder.Callback, Observer
{
    /**
     * The open session; openCamera replaces it, and stopPreview and surfaceDestroyed release it.
     */
    CameraSession camera;
    SurfaceView surfaceView;
    AppSettings settings; 
    
    /** the x-coordinate of the left edge of the picture "hole" */
    int previewLeft, 
        /** the y-coordinate of the top edge of the picture "hole" */
    	previewTop, 
    	/** the x-coordinate of the right edge of the picture "hole" */
    	previewRight, 
    	/** the y-coordinate of the bottom edge of the picture "hole" */
    	previewBottom,
    	screenWidth,
    	screenHeight;   
    
    CameraFacing cameraFacing;
    Rect previewArea; // a Rect representing the "hole"
    /**
     * Preview size with width and height swapped when the display orientation is 90 or 270, so its
     * aspect ratio matches the preview as it appears on screen.
     */
    Camera.Size previewSize;
    protected CameraStateListener listener;
    /**
     * Last rectangle handed to the SurfaceView, stored by onMeasure and onLayout.
     */
    Rect layoutRect;
   
    
    private static Rect cropToAspect(Rect rectangle, double targetAspect) {
    	// Keeps one dimension and grows the other about the center, so the result has targetAspect
    	// and covers the whole input. Example: 200x280 (aspect 0.714) with target 0.75 keeps
    	// height 280 and widens to 210; with target 0.6 it keeps width 200, and newHeight 333
    	// halves to 166, giving 332 rows.
    	Rect result = new Rect();
    	double currentAspect = (double) rectangle.width()/rectangle.height();
    	if (targetAspect< currentAspect) {
    		result.left = rectangle.left; // no changes horizontally
    		result.right = rectangle.right;
    		int newHeight = (int) (result.width()/targetAspect);
    		int center = (rectangle.top + rectangle.bottom)/2;
    		result.top = center - newHeight/2;
    		result.bottom = center + newHeight/2;
    	} else {
    		result.top = rectangle.top; // no changes vertically
    		result.bottom = rectangle.bottom;
    		int newWidth = (int) (result.height()*targetAspect);
    		int center = (rectangle.left + rectangle.right)/2;
    		result.left = center - newWidth/2;
    		result.right = center + newWidth/2;
    	}
    	return result;
    }
    
    // compute the Rect that represents the "hole" in the camera preview.
    // these offsets make the "hole" appear where we think it will be relative to the
    // rest of the UI
    
    final int left1x4 = 78;
    final int top1x4 = 128;
    final int right1x4 = 282;
    final int bottom1x4 = 408;
    final int left1x3 = 41;
    final int top1x3 = 128;
    final int right1x3 = 319;
    final int bottom1x3 = 408;
	/**
	 * Design coordinates of the hole. openCamera picks the *1x3 set for 1x3 strips and the *1x4
	 * set for 1x4 strips, then subtracts these margins before scaling.
	 */
	int marginX = 20, marginY = 45;
	
	/**
	 * Design canvas in density-independent units; openCamera multiplies it by the display density
	 * to get screenWidth and screenHeight.
	 */
	final int designWidth = 320,
	          designHeight = 480;
	
	/**
	 * The rotation value passed to openCamera; a value of 0 swaps the x and y hole bounds and the
	 * screen dimensions.
	 */
	int displayRotation;
	
	private void computePreviewArea(int left, int top, int right, int bottom) {
		// Rescales the hole from design-scaled pixels to the given bounds. Example: at density 2,
		// screenWidth is 640, and a 1x4 left edge of (78-20)*2=116 in a 720 px view scales by
		// 1.125 to 130; right and bottom edges round up.
		double pixelScaleX = (double)(right-left)/screenWidth;
		double pixelScaleY = (double)(bottom-top)/screenHeight;
		int scaledLeft = (int) (previewLeft*pixelScaleX);
		int scaledTop = (int) (previewTop*pixelScaleY);
		int scaledRight = (int) (Math.ceil(previewRight*pixelScaleX));
		int scaledBottom = (int) (Math.ceil(previewBottom*pixelScaleY));
		previewArea = new Rect(scaledLeft,scaledTop,scaledRight,scaledBottom);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each layout pass recomputes the hole from the view's own bounds; the SurfaceView is left
		// unplaced until previewSize is known.
		computePreviewArea(l,t,r,b);
		for (int x=0; x<getChildCount(); x++) {
			View v = getChildAt(x);
			if (v == surfaceView) {
				if (previewSize!=null) {
					double cameraAspectRatio = (double)previewSize.width/previewSize.height;
					layoutRect = cropToAspect(previewArea, cameraAspectRatio);
					v.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
				}
			} else {
				// Only the view's own SurfaceView can be positioned, so any other child stops
				// layout.
				throw new UnsupportedOperationException("BoothCameraView has a child other than " +
						"its own internally-managed SurfaceView, which is unsupported");
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST and EXACTLY both take the parent's size as given; only UNSPECIFIED falls back to
		// the hole's own pixel extent.
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		int size;
		switch (specMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				size=specSize;
				break;
			case MeasureSpec.UNSPECIFIED:
			default:
				size=previewRight-previewLeft;
				break;
		}
		
		int wantedWidth = size;
		
		specMode = MeasureSpec.getMode(heightMeasureSpec);
		specSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			size=specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			size=previewBottom-previewTop;
			break;
		}
		
		int wantedHeight = size;
		
		setMeasuredDimension(wantedWidth, wantedHeight);
		// The hole is recomputed from a zero origin at the measured size, so the child is measured
		// against the same rectangle onLayout will place.
		computePreviewArea(0, 0, wantedWidth, wantedHeight);
		
		for (int x=0; x<getChildCount(); x++) {
			View v = getChildAt(x);
			if (v == surfaceView) {
				if (previewSize!=null) {
					double cameraAspectRatio = (double)previewSize.width/previewSize.height;
					layoutRect = cropToAspect(previewArea, cameraAspectRatio);
					// The child is given exactly the fitted size, which can be larger than the
					// hole because cropToAspect grows one side.
					int childWidthSpec = MeasureSpec.makeMeasureSpec(layoutRect.width(), MeasureSpec.EXACTLY);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(layoutRect.height(), MeasureSpec.EXACTLY);
					measureChild(v, childWidthSpec, childHeightSpec);
				}
			} else {
				throw new UnsupportedOperationException("BoothCameraView has a child other than " +
						"its own internally-managed SurfaceView (probably an old, stale SurfaceView)");
			}
		}
	}
	
	public BoothCameraView(Context context, AttributeSet attrs) {
		super(context,attrs);
		settings = AppSettings.getInstance(getContext());
	}
	
	public BoothCameraView(Context context) {
		super(context);
		settings = AppSettings.getInstance(getContext());
	}

	public BoothCameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		settings = AppSettings.getInstance(getContext());
	}
	
	private void releaseCamera() {
		// Precondition: openCamera has already run, because camera is used without a null check.
		camera.release();
	}
	
	/**
	 * Created on the first openCamera and reused after that; it is null before then.
	 */
	private CameraSource cameraManager;
	
    public final CameraSource getCameraManager() {
    	return cameraManager;
    }
    
	public final void openCamera(int rotation) {
		displayRotation = rotation;
	    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(metrics);
	    // Design canvas in pixels: density 1.5 turns 320x480 into 480x720.
	    screenWidth = (int) FloatMath.ceil(metrics.density*designWidth);
	    screenHeight = (int) FloatMath.ceil(metrics.density*designHeight);
	    switch (settings.getFrameFormat()) {
	    	case PhotoStripSize1x3:
	            previewLeft = left1x3;
	            previewTop = top1x3;
	            previewRight = right1x3;
	            previewBottom = bottom1x3;
	            break;
	    	case PhotoStripSize1x4:
	            previewLeft = left1x4;
	            previewTop = top1x4;
	            previewRight = right1x4;
	            previewBottom = bottom1x4;
	            break;
	    }
		// Margins are subtracted before scaling, and the right and bottom edges round up. Example
		// for 1x3 at density 1.5: left (41-20)*1.5=31.5 becomes 31, top 124.5 becomes 124, right
		// ceil(448.5)=449, bottom ceil(544.5)=545.
		previewLeft = (int) ((previewLeft - marginX)*metrics.density);
		previewTop = (int) ((previewTop - marginY)*metrics.density);
		previewRight = (int) FloatMath.ceil((previewRight - marginX)*metrics.density);
		previewBottom = (int) FloatMath.ceil((previewBottom - marginY)*metrics.density);
		
        // A rotation of 0 swaps x with y for both the hole edges and the screen size.
        if (displayRotation==0) {
        	int temp = previewLeft;
        	previewLeft = previewTop;
        	previewTop = temp;
        	temp = previewRight;
        	previewRight = previewBottom;
        	previewBottom = temp;
        	temp = screenHeight;
        	screenHeight = screenWidth;
        	screenWidth = temp;
        }

        if (cameraManager==null) {
        	cameraManager = CameraSourceFactory.create();
        }
		
        // A camera still open is released first, since it cannot be opened again while held.
        if (camera != null) {
        	releaseCamera();
        }
        cameraFacing = settings.getCameraPosition();
        // If the chosen camera cannot be opened, the opposite facing is stored in settings and
        // opened instead; a second failure is not caught here.
        try {
        	camera = cameraManager.open(Optional.of(cameraFacing));
        	camera.getCamera();
        } catch (CameraUnavailableException e) {
        	// swap back/front
        	CameraFacing lastCameraFacing = cameraFacing;
        	cameraFacing = CameraFacing.CameraFacingBack;
        	if (lastCameraFacing == cameraFacing) {
        		cameraFacing = CameraFacing.CameraFacingFront;
        	}
        	settings.setCameraPosition(cameraFacing);
        	camera = cameraManager.open(Optional.of(cameraFacing));
        }
        // A new SurfaceView is created on each open, and its holder callbacks come back to this
        // view.
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        Camera.Parameters params = camera.getCamera().getParameters();
        
        // What is the system's screen rotation relative to its natural orientation?
        // (There are 4 orientations: 0, 90, 180, 270. There's no 360 because that's the same thing as 0.)
        int screenRotation;
        WindowManager localWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // An unrecognized rotation value is treated as 90 degrees.
        switch (localWindowManager.getDefaultDisplay().getOrientation()) {
          case Surface.ROTATION_0:
        	  screenRotation = 0;
        	  break;
          case Surface.ROTATION_90:
        	  screenRotation = 90;
        	  break;
          case Surface.ROTATION_180:
        	  screenRotation = 180;
        	  break;
          case Surface.ROTATION_270:
        	  screenRotation = 270;
        	  break;
          default:
        	  screenRotation = 90;
        	  break;
        }
        Log.d("PocketBooth", String.format("Screen rotation is %d", screenRotation));
        // What is the camera's orientation relative to the system's screen?
        CameraInfo cameraInfo = camera.getCameraInfo();
        int cameraRotation = 0;
        // Front camera output is mirrored, so the screen rotation is added to the camera's mount
        // offset and the result inverted. Example: a front camera at 270 with the screen at 90
        // gives (90+270)%360=0, so the orientation is 0; a back camera at 90 with the screen at 0
        // gives 90.
        if (cameraInfo.getFacing() == CameraFacing.CameraFacingFront) { // front camera
        	int correctionDegrees = (screenRotation + cameraInfo.getOrientation()) % 360;
            cameraRotation = (360 - correctionDegrees) % 360;
        } else { // back camera
            cameraRotation = (cameraInfo.getOrientation() - screenRotation + 360) % 360;
        }
        
        camera.getCamera().setDisplayOrientation(cameraRotation);

        // CameraUtils picks both sizes; a null choice leaves the camera's current size in place.
        PreviewSize optimalPreviewSize = CameraUtils.chooseSize(CameraUtils.toPreviewSizes(params.getSupportedPreviewSizes()));
        PreviewSize optimalPictureSize = CameraUtils.chooseSize(CameraUtils.toPreviewSizes(params.getSupportedPictureSizes()));
        if (optimalPreviewSize!=null) {
            params.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        }
        if (optimalPictureSize!=null) {
            params.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
        }
        camera.getCamera().setParameters(params);
        // previewSize comes from the parameters just applied.
        previewSize = params.getPreviewSize();
        // A quarter turn swaps width and height, so measure and layout use the on-screen aspect;
        // for example 640x480 at 90 degrees becomes 480x640.
        if (cameraRotation==90 || cameraRotation==270) {
        	int temp = previewSize.width;
        	previewSize.width = previewSize.height;
        	previewSize.height = temp;
        }
        // Any earlier SurfaceView must already have been removed by stopPreview, or the measure
        // and layout passes throw on the leftover child.
        addView(surfaceView);
        
	}
	
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("Pocketbooth", "Surface changed!!!!!!!!!");
	}

	public final void setListener(CameraStateListener listener) {
		this.listener = listener;
	}
	
	public final CameraSession getCamera() {
		return camera;
	}
	
	public final void stopPreview() {
		// Removing the SurfaceView lets the next openCamera add a new one without the measure and
		// layout passes rejecting a second child.
		releaseCamera();
		if (surfaceView != null) {
			removeView(surfaceView);
			surfaceView = null;
		}
	}
	
	/**
	 * Sends onPreviewStarted, reopens the camera with the display's current rotation, then sends
	 * onCameraReady; each notification is skipped when no listener is set.
	 */
	private class CameraStartTask extends TimerTask {
		@Override
		public void run() {
			Log.d("Pocketbooth","Starting camera");
			if (listener != null) {
				listener.onPreviewStarted();
			}
			openCamera(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
			if (listener != null) {
				listener.onCameraReady();
			}
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// start the camera immediately
		Log.d("Pocketbooth", "Delaying before starting camera");
		// Calling run() directly does the work on the calling thread rather than on a Timer.
		new com.welvotec.pocketbooth.CameraStartTask(this).run();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Reports the stopped preview, releases the camera and detaches from settings, then sends
		// onPreviewStarted, which in Booth clears cameraReady.
		if (listener != null) {
			listener.onPreviewStopped();
		}
		releaseCamera();
		settings.deleteObserver(this);
		if (listener != null) {
			listener.onPreviewStarted();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}


}
