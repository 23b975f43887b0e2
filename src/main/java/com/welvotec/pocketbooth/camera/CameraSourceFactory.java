/*
 * Picks one CameraSource by probing the device in a fixed order. On Gingerbread and later it uses
 * the platform multi-camera source. Otherwise it tries the HTC and then the Motorola front-camera
 * classes found by reflection, and falls back to the Samsung/generic source.
 */
package com.welvotec.pocketbooth.camera;

import android.os.Build;

/**
 * Factory to create/discover the best suited {@code CameraSource} for the current device.
 */
public final class CameraSourceFactory {
    public static CameraSource create() {
        CameraSource source;
        // Build.VERSION.SDK holds the API level as a string, so it is parsed before the
        // comparison.
        if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
            source = new GingerbreadCameraSource();
        } else if(HtcCameraSources.isAvailable()) {
            source = HtcCameraSources.create();
        } else if(MotorolaCameraSources.isAvailable()) {
         	source = MotorolaCameraSources.create();
         } else {
        	// Looks up known dual-camera methods; the results are not used
        	String[] packageList = new String[] { "com.dell.android.hardware", 
        						"android.hardware.camera", 
        						"android.hardware.Camera", 
        						"com.android.camera", 
        						"com.android.Camera" };
        	String[] methodList = new String[] { "openDualCamera", "dualCameraSwitch", "DualCameraSwitch"};

             // findMethod swallows every exception, so these lookups cannot make the factory fail.
             for (String packageName : packageList) {
               for (String methodName : methodList){
            	   CameraUtils.findMethod(packageName, methodName);
               }
             }
             // Every device that matched no earlier branch ends here, so the Samsung source is the
             // fallback for unknown devices.
             source = SamsungCameraSources.create();
         }
        return source;
    }
}
