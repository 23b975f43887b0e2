/*
 * Session for devices that switch between front and back through a "camera-id" parameter on the
 * single camera returned by Camera.open. The first getCamera writes 1 for back or 2 for front. A
 * front session on a camera without that parameter, or any failed preview start, removes the
 * facing from the owner's map. In either case a persisted no-front-camera flag is set. Front
 * pictures come from the next preview frame rather than from takePicture.
 */
package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.welvotec.pocketbooth.PBApplication;

import java.util.HashMap;

final class SamsungCameraSession implements CameraSession {
	final SamsungCameraSources owner;
	
	private final CameraInfo cameraInfo;
	private Camera camera;
	private Optional<Boolean> cameraIdSupport;
	private boolean previewing;
	private boolean reported;

	public SamsungCameraSession(SamsungCameraSources owner, CameraInfo cameraInfo) {
		this.owner = owner;
        cameraIdSupport = Optional.absent();
        reported = false;
		this.cameraInfo = cameraInfo;
	}

	public final void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg,
			Camera.PreviewCallback previewCallback) {
		 if(previewing)
		    {
		        // Only the back camera goes through takePicture and ends the preview. For the
		        // front camera the next preview frame goes to previewCallback and previewing stays
		        // true.
		        if(cameraInfo.getFacing() == CameraFacing.CameraFacingBack)
		        {
		            previewing = false;
		            getCamera().takePicture(shutter, null, jpeg);
		        } else
		        {
		            getCamera().setOneShotPreviewCallback(previewCallback);
		        }
		    } else
		    {
		        Log.w("Pocketbooth", "Attempt to call Camera.takePicture when preview not started");
		    }
	}

	public final Camera getCamera() {
        if(camera == null)
        {
            previewing = false;
            camera = Camera.open();
            CameraFacing facing = cameraInfo.getFacing();
            // Holds the camera-id value written below: 1 for back, 2 for any other facing.
            int side = 1;
            if(facing != CameraFacing.CameraFacingBack)
                side = 2;
            Camera.Parameters parameters = camera.getParameters();
            String cameraId = parameters.get("camera-id");
            // Kept for the Yes/No value reported in startPreview.
            cameraIdSupport = Optional.of(cameraId != null);
            // A missing camera-id parameter is fatal only for a front session; a back session
            // keeps the camera as opened.
            if(cameraId == null && side == 2)
            {
                HashMap map = new HashMap(owner.camerasByFacing);
                // The owner's map is immutable, so it is replaced by a copy without this facing;
                // later open calls for that facing on the owner then throw.
                if(map.remove(cameraInfo.getFacing()) != null)
                    owner.camerasByFacing = ImmutableMap.copyOf(map);
                SamsungCameraSources.markNoFrontCamera();
                // Released and cleared before throwing, so the next getCamera call opens again
                // instead of returning a camera whose camera-id was never set.
                camera.release();
                camera = null;
                throw new CameraUnavailableException(cameraInfo.getFacing());
            }
            parameters.set("camera-id", side);
            camera.setParameters(parameters);
        }
        return camera;
	}

	public final void release() {
        if(camera != null)
        {
            if(previewing)
            {
                previewing = false;
                getCamera().stopPreview();
            }
            camera.release();
            camera = null;
        }
	}

	public final void startPreview() {
		if(previewing)
		    {
		        Log.w("Pocketbooth", "Attempt to call Camera.startPreview() while preview already started");
		    } else
		    {
		        // Computed before getCamera, so when startPreview is what first opens the camera
		        // the flag is still absent and "Unknown" is reported. Only the first successful
		        // preview is reported.
		        String cameraIdSupportStr = "Unknown";
		        if(cameraIdSupport.isPresent())
		        {
		            cameraIdSupportStr = "No";
		            if(cameraIdSupport.get())
		                cameraIdSupportStr = "Yes";
		        }
		        Camera openedCamera = getCamera();
		        try
		        {
		            openedCamera.startPreview();
		        }
		        catch(RuntimeException e) {
		            HashMap map = new HashMap(owner.camerasByFacing);
		            map.remove(cameraInfo.getFacing());
		            owner.camerasByFacing = ImmutableMap.copyOf(map);
		            // If the front camera is already marked missing, the original exception
		            // propagates; otherwise the flag is set and a CameraUnavailableException is
		            // thrown instead.
		            if(!SamsungCameraSources.hasFrontCamera())
		                throw e;
		            SamsungCameraSources.markNoFrontCamera();
		            if(cameraIdSupport.isPresent() && cameraIdSupport.get())
		                PBApplication.getInstance().getAnalytics().logCameraIdParamFailure();
		            throw new CameraUnavailableException(cameraInfo.getFacing());
		        }
		        if(!reported)
		        {
		            HashMap extras = new HashMap();
		            extras.put("camera-id param available", cameraIdSupportStr);
		            PBApplication.getInstance().getAnalytics().logCameraOpened("Samsung/Generic", cameraInfo.getFacing(), Optional.of(extras));
		            reported = true;
		        }
		        previewing = true;
		    }
	}

	@Override
	public final CameraInfo getCameraInfo() {
		return cameraInfo;

	}

	@Override
	public final boolean isFrontFacing() {
		return cameraInfo.getFacing() == CameraFacing.CameraFacingFront;
	}

	

}
