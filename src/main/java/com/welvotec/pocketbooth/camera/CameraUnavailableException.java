/*
 * Unchecked exception thrown when no camera of the given facing can be opened; the facing is kept
 * in a protected field.
 */
package com.welvotec.pocketbooth.camera;

public final class CameraUnavailableException extends RuntimeException {
	protected CameraFacing cameraFacing;

	public CameraUnavailableException(CameraFacing cameraFacing) {
		this.cameraFacing = cameraFacing;
	}

	public CameraUnavailableException(String message, CameraFacing facing) {
		super(message);
		this.cameraFacing = facing;
	}

}
