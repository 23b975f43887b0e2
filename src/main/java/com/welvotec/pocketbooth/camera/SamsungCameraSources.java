/*
 * Camera source for devices without the multi-camera API. It always lists a back camera at 90
 * degrees, and a front camera at 0 degrees unless a stored preference says the device has none.
 * Sessions it opens may remove entries from camerasByFacing and set that preference when the front
 * camera fails.
 */
package com.welvotec.pocketbooth.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.welvotec.pocketbooth.PBApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SamsungCameraSources implements CameraSource {

	Map camerasByFacing;

	public static CameraSource create() {
		return new SamsungCameraSources();
	}

	private SamsungCameraSources() {
		Map m = new HashMap();
		m.put(CameraFacing.CameraFacingBack, FixedCameraInfo.createSymmetric(
				CameraFacing.CameraFacingBack, 90));
		if (hasFrontCamera())
			m.put(CameraFacing.CameraFacingFront,
		        FixedCameraInfo.createSymmetric(CameraFacing.CameraFacingFront, 0));
		camerasByFacing = ImmutableMap.copyOf(m);
	}
	
	public static boolean hasFrontCamera()
    {
        // Defaults to true, so a fresh install assumes a front camera until a session records
        // otherwise.
        return getPreferences().getBoolean("has_ffc", true);
    }

    /**
     * Remembers that the device has no usable front-facing camera.
     */
    static void markNoFrontCamera()
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("has_ffc", false);
        // commit writes synchronously, so the flag is stored before the calling session throws.
        editor.commit();
    }

    static SharedPreferences getPreferences()
    {
        return PBApplication.getInstance().getApplicationContext().getSharedPreferences("com.welvotec.pocketbooth.samsung_camera", Context.MODE_PRIVATE);
    }

    @Override
    public final CameraSession open(Optional cameraFacing) {
        CameraFacing facing;
        // With no facing requested, the front camera is preferred while it is still listed;
        // otherwise the back camera is used.
        if(cameraFacing.isPresent())
            facing = (CameraFacing)cameraFacing.get();
        else
        if(camerasByFacing.containsKey(CameraFacing.CameraFacingFront))
            facing = CameraFacing.CameraFacingFront;
        else
            facing = CameraFacing.CameraFacingBack;
        CameraInfo cameraInfo = (CameraInfo)camerasByFacing.get(facing);
        if(cameraInfo == null)
        {
            throw new CameraUnavailableException("No such camera", facing);
        } else
        {
            return new SamsungCameraSession(this, cameraInfo);
        }
    }

    public final List getCameras() {
        return ImmutableList.copyOf(camerasByFacing.values());
    }
}
