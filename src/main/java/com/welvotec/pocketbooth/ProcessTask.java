/*
 * Runs strip processing off the UI thread. doInBackground asks the processor for the finished
 * strip and writes it as a timestamp-named JPEG, returning the file or null. requestStop sets a
 * volatile flag that the processor polls between steps. onPostExecute runs on the UI thread: it
 * sets the processor's current task to null, then calls the stop listener if a stop was requested
 * and the done listener otherwise.
 */
package com.welvotec.pocketbooth;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ProcessTask extends AsyncTask {

    final ImageProcessor processor;
    /**
     * volatile because requestStop is called on a thread other than the background thread that
     * reads the flag.
     */
    protected volatile boolean stopRequested = false;
    DoneListener doneListener = null;
    StopListener stopListener = null;

    public ProcessTask(ImageProcessor processor) {
        this.processor = processor;
    }

    private File saveImage() {
        File imageFile = null;
        // Returns null when the processor saw a stop request.
        Bitmap bitmap = this.processor.process(this);

        // A stop requested at any point up to here skips saving, and the method returns null.
        if (this.stopRequested) {
            Log.d(this.processor.tag, "cancelled at 7");
            System.gc();
        } else {
            System.gc();
            PictureStorage pics = PictureStorage.getInstance(this.processor.app.getApplicationContext());

            try {
                // The name has one-second resolution, and the false append flag truncates any
                // existing file. A second strip saved in the same second therefore replaces the
                // first.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateStr = formatter.format(new Date());
                String newFilename = String.format("%s.jpg", dateStr);
                imageFile = new File(pics.getPictureDir(), newFilename);
                FileOutputStream out = new FileOutputStream(imageFile, false);
                // Quality 100 is JPEG's highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                // A write failure returns null instead of a partial file reference.
                imageFile = null;
                Log.d(this.processor.tag, "File not saved!");
            } finally {
                // Runs whether or not the write succeeded. The bitmap is recycled here, so only
                // the file leaves this method.
                bitmap.recycle();
                System.gc();
            }
        }

        return imageFile;
    }

    public final void requestStop() {
        this.stopRequested = true;
    }

    public final void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    public final void setDoneListener(DoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public final boolean isStopRequested() {
        return this.stopRequested;
    }

    @Override
    protected final void onPreExecute() {

    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.saveImage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.stopRequested) {
            Log.d(this.processor.tag, "onExecutionStopped");
            this.processor.currentTask = null;

            if (this.stopListener != null) {
                this.stopListener.onStopped();
            }
        } else {
            Log.d(this.processor.tag, "onPostExecute");
            // Set to null in both branches, so getCurrentTask returns null after the task ends.
            this.processor.currentTask = null;

            if(this.doneListener != null) {
                this.doneListener.onDone();
            }
        }
    }
}
