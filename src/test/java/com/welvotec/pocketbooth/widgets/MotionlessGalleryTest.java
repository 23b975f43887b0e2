/*
 * A Robolectric test that a MotionlessGallery keeps its selection through a horizontal drag. Five
 * text items are shown with item 2 selected, a touch gesture sweeps from x 250 to x 10, and the
 * selected position is read once the main looper has run everything pending.
 */
package com.welvotec.pocketbooth.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class MotionlessGalleryTest {
    @Test
    public void aDragLeavesTheSelectionWhereItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MotionlessGallery gallery = new MotionlessGallery(activity, null);
        gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c", "d", "e"}));
        gallery.setSelection(2);
        activity.setContentView(gallery, new ViewGroup.LayoutParams(300, 100));
        // Runs the pending layout so the gallery has measured children before any touches arrive.
        shadowOf(Looper.getMainLooper()).idle();

        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 50, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
        // 240 pixels leftward in 100 ms, well past any touch slop, so the gesture counts as a drag
        // and not a tap.
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, 50, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 10, 50, 0));
        // Idles again so that any scrolling or settling posted after ACTION_UP has finished before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, gallery.getSelectedItemPosition());
    }
}
