/*
 * Reads the frame format, border color, photo tone and film stock from the owner's shared
 * preferences. Each one defaults to the first entry of its resource array. From the format and
 * color it picks a frame drawable, and that frame sets the strip size, slot size and slot count
 * from integer resources. The owner's app and prefs must already be assigned when this constructor
 * runs. ImageProcessor reads these public fields during rendering.
 */
package com.welvotec.pocketbooth;

import android.content.res.Resources;
import android.util.Log;

public final class PhotoSettings {
    final ImageProcessor owner;
    public String frameFormat;
    public String borderColor;
    public String photoTone;
    public String filmStock;
    /**
     * Height of one slot. ImageProcessor draws slot i from row imageHeight * i.
     */
    public int imageHeight;
    public int imageWidth;
    public int stripWidth;
    public int stripHeight;
    /**
     * Stays 0 when the format or the color matches none of the values below. The switch then
     * matches no case, and every size and the slot count stay 0.
     */
    public int frameResId;
    public int stripSlots;

    public PhotoSettings(ImageProcessor owner) {
        this.owner = owner;
        Resources resources = this.owner.app.getResources();
        this.frameFormat = this.owner.prefs.getString("PB_FRAME_FORMAT", resources.getStringArray(R.array.pref_entryvalues_PB_FRAME_FORMAT)[0]);
        this.borderColor = this.owner.prefs.getString("PB_FILM_BORDER_COLOR", resources.getStringArray(R.array.pref_entryvalues_PB_FILM_BORDER_COLOR)[0]);
        this.photoTone = this.owner.prefs.getString("PB_PHOTO_TONE", resources.getStringArray(R.array.pref_entryvalues_PB_PHOTO_TONE)[0]);
        this.filmStock = this.owner.prefs.getString("PB_FILM_STOCK", resources.getStringArray(R.array.pref_entryvalues_PB_FILM_STOCK)[0]);

        if (this.frameFormat.equals("PhotoStripSize1x3")) {
            if (this.borderColor.equals("FilmBorderColorBlack")) {
                this.frameResId = R.drawable.frame_1x3_black;
                Log.d(this.owner.tag, "Using frame_1x3_black");
            } else if (this.borderColor.equals("FilmBorderColorWhite")) {
                this.frameResId = R.drawable.frame_1x3_white;
                Log.d(this.owner.tag, "Using frame_1x3_white");
            }
        } else if (this.frameFormat.equals("PhotoStripSize1x4")) {
            if (this.borderColor.equals("FilmBorderColorBlack")) {
                this.frameResId = R.drawable.frame_1x4_black;
                Log.d(this.owner.tag, "Using frame_1x4_black");
            } else if (this.borderColor.equals("FilmBorderColorWhite")) {
                this.frameResId = R.drawable.frame_1x4_white;
                Log.d(this.owner.tag, "Using frame_1x4_white");
            }
        }


        // Both 1x3 frames give three slots and both 1x4 frames give four. imageWidth is always
        // copied from stripWidth, so each still spans the full strip width.
        switch (this.frameResId) {
            case R.drawable.frame_1x3_black:
            case R.drawable.frame_1x3_white:
                this.stripWidth = resources.getInteger(R.integer.stripwidth_1x3);
                this.imageWidth = stripWidth;
                this.stripHeight = resources.getInteger(R.integer.stripheight_1x3);
                this.imageHeight = resources.getInteger(R.integer.imageheight_1x3);
                this.stripSlots = 3;
                break;
            case R.drawable.frame_1x4_black:
            case R.drawable.frame_1x4_white:
                this.stripWidth = resources.getInteger(R.integer.stripwidth_1x4);
                this.imageWidth = stripWidth;
                this.stripHeight = resources.getInteger(R.integer.stripheight_1x4);
                this.imageHeight = resources.getInteger(R.integer.imageheight_1x4);
                this.stripSlots = 4;
                break;
        }
    }
}
