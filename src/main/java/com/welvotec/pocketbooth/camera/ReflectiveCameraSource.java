/*
 * Camera source for devices whose front camera is reached through a vendor static method. The back
 * camera is always listed; the front camera is listed only when that method is found by reflection
 * at construction. open checks the facing, logs the method name to analytics and gives the shared
 * method to a new ReflectiveCameraSession.
 */
package com.welvotec.pocketbooth.camera;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.welvotec.pocketbooth.PBApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveCameraSource implements CameraSource {
    /**
     * An open-camera method to call in order to open the front-facing camera.
     */
    private final Optional<Method> openMethod;

    /**
     * Information on the available cameras.
     */
    private final Map infosByFacing;

    public static CameraSource create(String className, String methodName, CameraInfo back, CameraInfo front) {
        return new ReflectiveCameraSource(className, methodName, back, front);
    }

    private ReflectiveCameraSource(String className, String methodName, CameraInfo back, CameraInfo front) {
        Method frontOpenMethod = CameraUtils.findMethod(className, methodName);
        HashMap map = new HashMap();
        map.put(CameraFacing.CameraFacingBack, back);
        // Without the method the front entry is left out, so open for the front facing throws
        // CameraUnavailableException up front instead of failing later in the session.
        if(frontOpenMethod == null) {
            openMethod = Optional.absent();
        } else {
            openMethod = Optional.of(frontOpenMethod);
            map.put(CameraFacing.CameraFacingFront, front);
        }
        infosByFacing = ImmutableMap.copyOf(map);
    }

    @Override
    public final CameraSession open(Optional cameraFacing) {
        // With no facing asked for, the back camera is opened, as Camera.open does.
        CameraFacing facing = (CameraFacing)cameraFacing.or(CameraFacing.CameraFacingBack);
        if(!infosByFacing.containsKey(facing))
            throw new CameraUnavailableException(facing);
        Map map = new HashMap();
        // Logged as the declaring class name plus the method name, such as
        // android.hardware.HtcFrontFacingCamera.getCamera.
        if(openMethod.isPresent())
            map.put("Method", openMethod.get().getDeclaringClass().getName() + "." + openMethod.get().getName());
        PBApplication.getInstance().getAnalytics().logCameraOpened("Reflection: openable", facing, Optional.of(map));
        return new ReflectiveCameraSession((CameraInfo)infosByFacing.get(facing), openMethod);
    }

    /**
     * Same reflection lookup as the constructor; true only if a no-argument declared method of
     * that name exists.
     */
    public static boolean isAvailable(String className, String openMethodName) {
        Method method = CameraUtils.findMethod(className, openMethodName);
        return method != null;
    }

    @Override
    public final List getCameras() {
        return ImmutableList.copyOf(infosByFacing.values());
    }
}
