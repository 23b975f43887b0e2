/*
 * Static helpers that pick the largest 4:3 preview size, look up a declared method by reflection,
 * and wrap platform Camera.Size values as read-only PreviewSize objects.
 */
package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class CameraUtils {
    public static PreviewSize chooseSize(Collection sizes) {
        PreviewSize candidateSize = null;
        for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
			PreviewSize ps = (PreviewSize) iterator.next();
			float aspectRatio = ((float)ps.width) / ps.height;
			// Keeps the largest-area size whose ratio is within 0.0001 of 4:3. For example,
			// 640x480 and 1024x768 both qualify and 1024x768 wins, while 800x480 (ratio 1.667) is
			// skipped. Returns null if nothing matches or the collection is empty.
			if (Math.abs(aspectRatio - 4F / 3F) < 0.0001F && (candidateSize == null || candidateSize.width * candidateSize.height < ps.width * ps.height)) {
				candidateSize = ps;
			}
		}
		return candidateSize;
    }

    public static Method findMethod(String className, String methodName) {
        Method method = null;
        try {
			// With no parameter types given, only a no-argument method declared on the class
			// itself matches; any failure leaves the result null.
			method = Class.forName(className).getDeclaredMethod(methodName);
		} catch (Exception e) {
		}
        return method;
    }

    public static Collection toPreviewSizes(Collection sizes) {
        ArrayList previewSizes = new ArrayList(sizes.size());
        for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
        	Camera.Size size = (Camera.Size) iterator.next();
        	previewSizes.add(new PreviewSize(size.width, size.height));
        }

        return Collections.unmodifiableCollection(previewSizes);
    }
}
