/*
 * Plays a press sound when a touch goes down on a view, and a release sound when the touch lifts
 * or slides outside the view's bounds, without consuming the event. Two lazily created shared
 * instances exist, one for ordinary buttons and one for the take-photo button. Each loads its pair
 * of raw sounds into one static SoundPool, and a static map keyed by resource id loads each
 * resource once across both instances. The pressed flag pairs each down sound with at most one up
 * sound.
 */
package com.welvotec.pocketbooth.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welvotec.pocketbooth.R;

import java.util.HashMap;

final public class ButtonSoundListener implements View.OnTouchListener {
    Context context;
    int downSoundId;
    int upSoundId;
    /**
     * Shared by every instance; plays at most 4 streams at once on the system audio stream.
     */
    static SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
    /**
     * Maps a raw resource id to the id SoundPool returned for it, so both instances reuse sounds
     * already loaded.
     */
    static HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    private static ButtonSoundListener buttonInstance = null;
    private static ButtonSoundListener takePhotoInstance = null;
    private boolean pressed = false;

    private ButtonSoundListener(Context context, int downResource, int upResource) {
        // Keeps the application context rather than the caller's, since the instance lives on in a
        // static field.
        this.context = context.getApplicationContext();
        downSoundId = loadSound(downResource);
        upSoundId = loadSound(upResource);
    }

    private int loadSound(int resource) {
        int rc;
        if (soundIds.containsKey(resource)) {
            rc = soundIds.get(resource);
        } else {
            rc = soundPool.load(context, resource, 1);
            Log.d("Pocketbooth", String.format("Load resource %d as pool id %d", resource, rc));
            soundIds.put(resource, rc);
        }
        return rc;
    }

    /**
     * Built on the first call only; later calls return that instance and ignore their context
     * argument.
     */
    public static ButtonSoundListener getButtonInstance(Context context) {
        if (buttonInstance == null)
            buttonInstance =
                new ButtonSoundListener(context, R.raw.button_click_down, R.raw.button_click_up);
        return buttonInstance;
    }

    public static ButtonSoundListener getTakePhotoInstance(Context context) {
        if (takePhotoInstance == null)
            takePhotoInstance =
                new ButtonSoundListener(context, R.raw.take_photo_button_click_down, R.raw.take_photo_button_click_up);
        return takePhotoInstance;
    }

    final public boolean onTouch(View view, MotionEvent event) {

        // A second down while already pressed plays nothing.
        if (!pressed && event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("Pocketbooth", "Play down sound");
            soundPool.play(downSoundId, 1, 1, 0, 0, 1);
            pressed = true;
        } else if (pressed && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE &&
            (event.getX() < 0 || event.getY() < 0 || event.getX() > view.getWidth() || event.getY() > view.getHeight()))) {
            // Reached on a lift, or on a move whose point leaves the view's box from 0 to width by
            // 0 to height, such as x = -1; pressed turns false, so later up or move events stay
            // silent.
            Log.d("Pocketbooth", "Play up sound");
            soundPool.play(upSoundId, 1, 1, 0, 0, 1);
            pressed = false;
        }
        // Returning false leaves the event to the view's own handling, so clicks still fire.
        return false;
    }
}
