/*
 * ViewPager adapter that shows saved photo strips, one page per file in the save directory, listed
 * once at construction and sorted case-insensitively. instantiateItem decodes each file at a
 * reduced sample size, stores it with its page layout in a PageHolder kept in pageViews, and
 * builds the image through addImageToLayout; destroyItem removes the page and recycles its bitmap.
 * The scrollMode flag, shared with the click listeners, chooses between a fitted image placed by
 * computeImageRect and a page-wide scrollable image. Switching modes works by rebuilding every
 * live page from pageViews.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvotec.pocketbooth.widgets.ImageFitter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class PictureStripAdapter extends PagerAdapter {
	/**
	 * Marks the single ImageView in each page layout, so addImageToLayout can find it again after
	 * building it in either mode.
	 */
	private static final Object imageTag = new Object();
	
	/**
	 * Set on every page's RelativeLayout; RestoreModeRunnable finds the layout by this tag.
	 */
	static final Object pageTag = new Object();
	
	String logTag = "Pocketbooth";

	/**
	 * Size of the area a bitmap is fitted into, used by computeImageRect and to choose the decode
	 * sample size.
	 */
	private int width;
	private int height;
	/**
	 * Supplies the fitted background's offset and size that computeImageRect adds to the image
	 * position.
	 */
	private ImageFitter fitter;
	/**
	 * Index is the pager position, so the sort order decides the page order.
	 */
	private String[] fileNames;
	private PictureStorage storage;

	LongPressCallback longPressListener;

	Context context;

	/**
	 * Width used for the zoomed and scroll-mode image, less a 96-pixel margin.
	 */
	int pageWidth;
	private int padding;

	/**
	 * When true, pages are built as scrollable page-wide images; listeners change it, and it is
	 * read whenever a page is built.
	 */
	boolean scrollMode = false;

	/**
	 * Live pages, with each PageHolder key mapped to its position; raw types, so readers cast keys
	 * back to PageHolder.
	 */
	Map pageViews = new HashMap();

	public PictureStripAdapter(Context context, int width, int height,
			int pageWidth, int padding, ImageFitter fitter, LongPressCallback longPressListener) {
		this.longPressListener = longPressListener;
		this.fitter = fitter;
		this.width = width;
		this.height = height;
		this.pageWidth = pageWidth;
		this.padding = padding;
		this.context = context;

		this.storage = PictureStorage.getInstance(this.context);
		this.fileNames = this.storage.listPictureNames();
		// An unreadable directory lists no strips.
		if (this.fileNames == null) {
			this.fileNames = new String[0];
		}
		
		android.util.Log.d(this.logTag, "Image list is " + this.fileNames);
		
		// Case-insensitive, so "b.jpg" sorts before "C.jpg".
		Arrays.sort(this.fileNames, String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * Builds the page's image in the current mode, then wires click and long press. The layout
	 * must end up with exactly one view tagged imageTag, or none when there is no bitmap.
	 */
	void addImageToLayout(RelativeLayout relativeLayout, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Scroll mode: a matrix scales the bitmap to the page width less 96, inside a vertical
		// ScrollView. For example, page width 576 and a 240x960 bitmap give scale 2 and a height
		// of 1920.
		if (this.scrollMode) {
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setTag(imageTag);
			
			ScrollView scroller = new ScrollView(this.context);

			scroller.setVerticalScrollBarEnabled(false);
			scroller.setVerticalFadingEdgeEnabled(false);
			
			// Overrides the true above; the matrix draws the scaled bitmap and the minimum sizes
			// below give the view room for it.
			imageView.setAdjustViewBounds(false);
			Matrix matrix = new Matrix();
			float scale = (float)(this.pageWidth - 96) / bitmap.getWidth();
			int scaledViewHeight = (int)(scale * bitmap.getHeight());
			
			matrix.postScale(scale, scale);
			android.util.Log.d(this.logTag, "bmp is " + bitmap.getHeight());
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageMatrix(matrix);
			imageView.setImageBitmap(bitmap);
			imageView.setMinimumWidth((int)(scale * bitmap.getWidth()));
			imageView.setMinimumHeight(scaledViewHeight);
            
            // The scroller is as wide as the scaled image and fills the page height; the gravity
            // puts it at the top centre.
            RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(this.pageWidth - 96, ViewGroup.LayoutParams.FILL_PARENT);
            relativeLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            
            // The image height equals the scaled bitmap height, which gives the ScrollView that
            // much content to scroll.
            ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, scaledViewHeight);
            scroller.addView(imageView, imageLayoutParams);
            
            relativeLayout.addView(scroller, scrollLayoutParams);
		} else {
            // Normal mode: margins place the image at the rect from computeImageRect, the same
            // rect PhotoClickListener animates a photo back into.
            int[] imageCoords = this.computeImageRect(bitmap.getWidth(), bitmap.getHeight());
            
            ImageView imageView = new ImageView(this.context);
            imageView.setAdjustViewBounds(true);
            imageView.setTag(imageTag);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            imageView.setImageBitmap(bitmap);
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageCoords[2], imageCoords[3]);
            params.leftMargin = imageCoords[0];
            params.topMargin = imageCoords[1];
            
            // Reset because a rebuild reuses a layout that scroll mode may have given centred
            // gravity; margins then count from the left edge.
            relativeLayout.setGravity(Gravity.LEFT);
            android.util.Log.d(this.logTag, "Padding: " + relativeLayout.getPaddingLeft() + " " + 
            		relativeLayout.getPaddingTop() + " " +
            		relativeLayout.getPaddingRight() + " " +
            		relativeLayout.getPaddingBottom()
            		);
            relativeLayout.addView(imageView, params);
		}
		
        // Each branch tags exactly one ImageView, so this lookup finds the image in either mode
        // and the listeners are attached in one place.
        ImageView imageView = (ImageView)(relativeLayout.findViewWithTag(imageTag));
        imageView.setOnClickListener(new PhotoClickListener(this));
        imageView.setOnLongClickListener(new PhotoLongClickListener(this));
	}
	
	/**
	 * Returns {left, top, width, height} for the bitmap scaled to fit width x height, keeping
	 * aspect ratio. For example, a 300x400 area and a 600x400 bitmap give factor 0.5, size
	 * 300x200, and a top of topMargin + 200 + imageTop.
	 */
	int[] computeImageRect(int bmpWidth, int bmpHeight) {
		// Margins are ratios of the fitted background size, e.g. ratio 0.1 and imageWidth 320
		// give 32.
		int leftMargin = (int)(StripViewer.innerLeftRatio * fitter.imageWidth);

		// The same ratio scheme, applied vertically against the fitted height.
		int topMargin = (int)(StripViewer.innerTopRatio * fitter.imageHeight);

        android.util.Log.d(this.logTag, "Fitting loaded image of " + bmpWidth + "x" + bmpHeight + " into " + this.width + "x" + this.height);

		// Keep aspect ratio
        float factor = Math.min(((float)this.width)/bmpWidth, ((float)this.height)/bmpHeight);
        
        android.util.Log.d(this.logTag, "New image dims are " + bmpWidth*factor + "x" + bmpHeight*factor + ", xlate " + (this.height - bmpHeight*factor));
        
        // Squeeze the image down
        int newWidth = Math.round(bmpWidth*factor);
        int newHeight = Math.round(bmpHeight*factor);
        
        // The left edge adds half the horizontal slack, which centres the image, but the top adds
        // all of the vertical slack, so the image sits at the bottom of the area.
        return new int[] { leftMargin + (int)(this.width - bmpWidth*factor)/2 + this.fitter.imageLeft, 
        		topMargin + (int)((this.height - bmpHeight*factor)) + this.fitter.imageTop, 
        		newWidth, newHeight };
	}

	@Override
	public final int getCount() {
		return this.fileNames.length;
	}

	/**
	 * Builds the same path instantiateItem uses; a position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final File getFile(int position) {
		return new File(this.storage.getPictureDir(), this.fileNames[position]);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Free memory before loading another picture
		System.gc();

		android.util.Log.d(this.logTag, "Gallery wants position " + position);
		
		RelativeLayout relativeLayout = new RelativeLayout(this.context);
		relativeLayout.setTag(pageTag);
		relativeLayout.setLayoutParams(new ViewPager.LayoutParams());
		// The page is added even when no bitmap loads, so every position has a view for
		// isViewFromObject to match.
		container.addView(relativeLayout);

		Bitmap bitmap = null;

		// Out-of-range positions get an empty page with a null bitmap.
		if (position >= 0 && position < this.fileNames.length) {
			android.util.Log.d(this.logTag, "Loading Bitmap for position "
					+ position);
	
	        File file = new File(this.storage.getPictureDir(), this.fileNames[position]);
	        
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        
	        // First pass reads only the image dimensions without allocating pixels.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(file.getPath(), options);
	        
	        android.util.Log.d(this.logTag, "Fitting image of " + options.outWidth + "x" + options.outHeight + " into " + this.width + "x" + this.height);
	        
	        float widthRatio = (float)this.width / options.outWidth;
	        float heightRatio = (float)this.height / options.outHeight;
	        
	        // Uses the larger ratio, the axis that needs less shrinking. Example: a 400x600 area
	        // and a 1600x1200 file give 0.25 and 0.5; 0.5 gives sample size 2 and an 800x600
	        // decode. Images smaller than the area give 0, which BitmapFactory treats as 1.
	        int sampleSize = (int)(1.0f / (widthRatio > heightRatio ? widthRatio : heightRatio));
	        android.util.Log.d(this.logTag, "Sample size will be " + sampleSize);
	
	        // New options, so inJustDecodeBounds is off for the real decode.
	        options = new BitmapFactory.Options();
	        options.inSampleSize = sampleSize;
	        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
	        // A file that fails to decode is deleted and its page stays empty; its name remains in
	        // fileNames until a new adapter lists the directory.
	        if (bitmap == null) {
	        	file.delete();
	        }
		}

		PageHolder pageHolder = new PageHolder(this, bitmap, relativeLayout);
		// Keyed by the holder itself, so each live page has its own entry until destroyItem
		// removes it.
		this.pageViews.put(pageHolder, position);

		this.addImageToLayout(relativeLayout, bitmap);

		// The holder, not the view, is the page key; isViewFromObject matches it to its layout.
		return pageHolder;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		PageHolder holder = (PageHolder)object;
		// Removed from the container before recycling, so the recycled bitmap is no longer on
		// screen; the holder then leaves pageViews.
		container.removeView(holder.view);
		if (holder.bitmap != null) {
			holder.bitmap.recycle();
		}
		this.pageViews.remove(object);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		PageHolder holder = (PageHolder)object;
		return holder.view == view;
	}

	/**
	 * Recycles the bitmap of each live page but leaves the holders and views in pageViews; those
	 * bitmaps must not be drawn afterwards.
	 */
	public final void recycleBitmaps() {
		for(Object element: this.pageViews.keySet()) {
			PageHolder holder = (PageHolder)element;
			if (holder.bitmap != null) {
				holder.bitmap.recycle();
			}
		}
	}

	/**
	 * Returns the internal sorted array itself, so changing its entries changes which files the
	 * pages load.
	 */
	public final String[] getFileNames() {
		return this.fileNames;
	}
}
