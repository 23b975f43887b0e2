/*
 * Camera source over the platform multi-camera API. At construction it queries every camera index
 * once and keeps the first camera found for each facing. Each open is logged to the application's
 * analytics before a BasicCameraSession is returned on the matching index.
 */
package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.welvotec.pocketbooth.PBApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GingerbreadCameraSource implements CameraSource {

    private final Map cameras;

    private static Map buildCameraMap() {
        HashMap map = new HashMap();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numOfCameras = Camera.getNumberOfCameras();
        for(int cameraIndex = 0; cameraIndex < numOfCameras; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            // Any facing other than back counts as front.
            CameraFacing facing = cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK ? CameraFacing.CameraFacingFront : CameraFacing.CameraFacingBack;
            // Only the first index per facing is kept, so a device with back cameras at indexes 0
            // and 2 maps back to 0.
            if(!map.containsKey(facing))
                map.put(facing, new CameraRecord(facing, cameraIndex, cameraInfo.orientation));
        }
        return Collections.unmodifiableMap(map);
    }

    public GingerbreadCameraSource() {
        cameras = buildCameraMap();
    }

    public final CameraSession open(Optional cameraFacing) {
        CameraRecord cameraRecord;
        if(cameras.size() == 0)
            throw new RuntimeException("No cameras in this device");
        if(cameraFacing.isPresent()) {
            cameraRecord = (CameraRecord)cameras.get(cameraFacing.get());
            if(cameraRecord == null)
                throw new CameraUnavailableException((CameraFacing)cameraFacing.get());
        } else {
            // With no facing requested, the first map value is used; which facing that is depends
            // on HashMap iteration order, not on camera index.
            cameraRecord = (CameraRecord)cameras.values().iterator().next();
        }
        PBApplication.getInstance().getAnalytics().logCameraOpened("Gingerbread", cameraRecord.getFacing(), Optional.absent());
        return new BasicCameraSession(cameraRecord);
    }

    public final List getCameras() {
        return ImmutableList.copyOf(cameras.values());
    }
}
