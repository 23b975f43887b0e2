package com.camera.compat.util;

import com.google.common.base.Optional;
import com.welvotec.pocketbooth.camera.CameraFacing;

/**
 * Builds the camera choice that CameraSource.open takes.
 */
public final class CameraSelector {
    private CameraSelector() {
    }

    /**
     * The camera with the given facing.
     */
    public static Optional<CameraFacing> forFacing(CameraFacing facing) {
        return Optional.of(facing);
    }
}
