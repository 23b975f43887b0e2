/*
 * Robolectric tests of the viewer's geometry and media-scan plumbing: how ImageFitter sizes,
 * places and builds the matrix for a background, how PictureStripAdapter computes a picture's
 * rectangle and sampling for a page, and the order in which MediaScanFileClient scans and
 * disconnects. Each test builds its objects directly with fixed sizes and checks exact integers,
 * so any change in rounding or placement breaks them.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.welvotec.pocketbooth.widgets.ImageFitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerRulesTest {
    /** scale, the fitted background's size and where it lands: {imageWidth, imageHeight, imageLeft, imageTop}. */
    private static int[] fit(int sourceWidth, int sourceHeight, int viewWidth, int viewHeight, int gravity) {
        // The two 1s leave the source's width and height unscaled before fitting, so only the view
        // size and the gravity decide the result.
        ImageFitter fitter = new ImageFitter(sourceWidth, sourceHeight, 1, 1, viewWidth, viewHeight, gravity);
        return new int[] {fitter.imageWidth, fitter.imageHeight, fitter.imageLeft, fitter.imageTop};
    }

    @Test
    public void theBackgroundFitsTheLimitingSideAndLandsByGravity() {
        // Width-limited: 100x50 in 300x300 is scaled by 3, leaving 150 above and below.
        assertArrayEquals(new int[] {300, 150, 0, 75}, fit(100, 50, 300, 300, Gravity.CENTER));
        // TOP pins the image at 0, while BOTTOM gives it all the leftover space above: 300 - 150 =
        // 150.
        assertArrayEquals(new int[] {300, 150, 0, 0}, fit(100, 50, 300, 300, Gravity.TOP));
        assertArrayEquals(new int[] {300, 150, 0, 150}, fit(100, 50, 300, 300, Gravity.BOTTOM));
        // Height-limited: 100x100 in 300x150 is scaled by 1.5, leaving 150 beside it.
        assertArrayEquals(new int[] {150, 150, 75, 0}, fit(100, 100, 300, 150, Gravity.CENTER));
        // LEFT and RIGHT work the same way across, giving 0 and 300 - 150 = 150.
        assertArrayEquals(new int[] {150, 150, 0, 0}, fit(100, 100, 300, 150, Gravity.LEFT));
        assertArrayEquals(new int[] {150, 150, 150, 0}, fit(100, 100, 300, 150, Gravity.RIGHT));
        // Half the width scale: 100x100 is fitted as 50x100, so it is drawn 150x300, 75 from the left.
        ImageFitter narrowed = new ImageFitter(100, 100, 0.5, 1, 300, 300, Gravity.CENTER);
        assertArrayEquals(new int[] {150, 300, 75, 0},
                new int[] {narrowed.imageWidth, narrowed.imageHeight, narrowed.imageLeft, narrowed.imageTop});
        // Matrix values come out row-major, so index 0 is the x scale, 4 the y scale and 2 the x
        // translation. The 1.5 is the 0.5 width factor times the fit scale of 3.
        float[] matrix = new float[9];
        narrowed.matrix.getValues(matrix);
        // A delta of 0 demands exact float values, not approximations.
        assertArrayEquals(new float[] {1.5f, 3f, 75f}, new float[] {matrix[0], matrix[4], matrix[2]}, 0);
    }

    @Test
    public void aPageFitsItsPictureIntoTheStripAreaAndSamplesItDown() throws Exception {
        Device.phone(false);
        Context context = RuntimeEnvironment.getApplication();
        File dir = PictureStorage.getInstance(context).getPictureDir();
        // Writes a 1200x800 JPEG into the picture directory so that the adapter has a picture to
        // decode for page 0.
        Files.write(new File(dir, "20261201120000.jpg").toPath(), Device.jpeg(Color.RED, 1200, 800));
        ImageFitter fitter = new ImageFitter(1000, 1000, 1, 1, 1000, 1000, Gravity.CENTER);
        PictureStripAdapter adapter = new PictureStripAdapter(context, 300, 400, 1000, 0, fitter, null);

        // Factor 0.5 gives 300x200, centred across and put at the bottom of the 300x400 area.
        int left = (int) (StripViewer.innerLeftRatio * 1000);
        int top = (int) (StripViewer.innerTopRatio * 1000);
        // computeImageRect takes the picture's size and returns {left, top, width, height}.
        // min(300/600, 400/400) = 0.5 makes the picture 300 wide, so it fills the width, and the
        // 200 spare rows all go above it.
        assertArrayEquals(new int[] {left, top + 200, 300, 200}, adapter.computeImageRect(600, 400));

        // 1200x800 into 300x400: the larger ratio, 0.5, gives a sample size of 2.
        PageHolder page = (PageHolder) adapter.instantiateItem(new FrameLayout(context), 0);
        // Sampling by 2 halves each side of the 1200x800 JPEG, so the decoded bitmap stays 600x400
        // rather than the 300x200 rectangle size.
        assertEquals(600, page.bitmap.getWidth());
        assertEquals(400, page.bitmap.getHeight());
    }

    @Test
    public void theMediaScannerScansEachPathThenDisconnects() {
        List<String> calls = new ArrayList<String>();
        MediaScanFileClient client = new MediaScanFileClient(new String[] {"/a.jpg", "/b.jpg"});
        // The connection is replaced by one that only records calls, so no scanner service is
        // bound and the test drives every callback itself.
        client.connection = new MediaScannerConnection(RuntimeEnvironment.getApplication(), client) {
            @Override
            public void scanFile(String path, String mimeType) {
                calls.add("scan " + path);
            }

            @Override
            public void disconnect() {
                calls.add("disconnect");
            }
        };
        // calls is checked only at the end. This proves the order of scans and the single
        // disconnect after the last completion, not which callback issues each scan.
        client.onMediaScannerConnected();
        client.onScanCompleted("/a.jpg", null);
        client.onScanCompleted("/b.jpg", null);
        assertEquals(List.of("scan /a.jpg", "scan /b.jpg", "disconnect"), calls);
    }
}
