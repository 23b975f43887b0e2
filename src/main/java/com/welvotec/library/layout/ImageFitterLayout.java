/*
 * Scales a drawable so that a focus rectangle, given in image pixels, fills the view along its
 * tighter axis, and places child views relative to the scaled image. onMeasure compares the view's
 * aspect ratio with the focus ratio, hands the chosen axes to FitCalculator, stores the fitted
 * content rectangle in a fresh FitState, then computes and caches each child's bounds. onLayout
 * reads that state to build the image matrix and lays children out from the cache. onFinishInflate
 * adds the ImageView after the leading children marked drawBeforeImage.
 */
package com.welvotec.library.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotec.pocketbooth.R;
import com.welvotec.pocketbooth.Styleables;

import java.util.IdentityHashMap;

public class ImageFitterLayout extends ViewGroup {
	/**
	 * Cache of each non-image child's bounds, rebuilt on every measure pass and read by onLayout;
	 * a child missing from it gets its bounds computed and measured during layout.
	 */
	protected IdentityHashMap<View, ChildBounds> childBounds = null;
	/**
	 * Focus rectangle and image size in image pixels plus the fitted content rectangle in view
	 * pixels; onMeasure swaps in a new copy rather than editing this one.
	 */
	FitState fitState = new FitState(this);
	protected int drawableResId;
	protected Drawable drawable = null;
	/**
	 * Created in onFinishInflate and drawn through a matrix, so onLayout controls its scale and
	 * position.
	 */
	protected ImageView imageView = null;

	public ImageFitterLayout(Context context) {
		super(context);
	}

	/**
	 * computeChildBounds places each edge from the alignToImage, has*Position and anchor flags
	 * with the position values, and drawBeforeImage decides where the image sits in the drawing
	 * order.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public boolean keepWidth;
		public boolean keepHeight;
		public boolean cropWidth;
		public boolean cropHeight;
		public boolean anchorTop;
		public boolean anchorBottom;
		public boolean anchorLeft;
		public boolean anchorRight;
		public boolean alignToImageTop;
		public boolean alignToImageBottom;
		public boolean alignToImageLeft;
		public boolean alignToImageRight;
		public boolean hasTopPosition;
		public boolean hasBottomPosition;
		public boolean hasLeftPosition;
		public boolean hasRightPosition;
		public boolean drawBeforeImage;

		public boolean lockAspect;
		public boolean visibleOnly;

		public boolean stretchImage;
		public boolean cropToBounds;

		public int leftAnchorId;
		public int topAnchorId;
		public int rightAnchorId;
		public int bottomAnchorId;
		public Side leftAnchorSide = Side.Left;
		public Side topAnchorSide = Side.Top;
		public Side rightAnchorSide = Side.Right;
		public Side bottomAnchorSide = Side.Bottom;

		/**
		 * Positions are in image pixels, the same space as the focus rectangle, and
		 * computeChildBounds scales them into view pixels.
		 */
		public int leftPosition;
		public int topPosition;
		public int rightPosition;
		public int bottomPosition;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			keepWidth = false;
			keepHeight = false;
			cropWidth = false;
			cropHeight = false;
			anchorTop = false;
			anchorBottom = false;
			anchorLeft = false;
			anchorRight = false;
			alignToImageTop = false;
			alignToImageBottom = false;
			alignToImageLeft = false;
			alignToImageRight = false;
			hasTopPosition = false;
			hasBottomPosition = false;
			hasLeftPosition = false;
			hasRightPosition = false;

			lockAspect = false;
			visibleOnly = false;

			stretchImage = false;
			cropToBounds = false;

			leftAnchorId = 0;
			topAnchorId = 0;
			rightAnchorId = 0;
			bottomAnchorId = 0;
			leftAnchorSide = Side.Left;
			topAnchorSide = Side.Top;
			rightAnchorSide = Side.Right;
			bottomAnchorSide = Side.Bottom;

			leftPosition = 0;
			topPosition = 0;
			rightPosition = 0;
			bottomPosition = 0;

			// Each field is then overwritten from the styled attributes, indexed by position in
			// Styleables.imageFitterLayoutParams; a value absent from both the XML and the
			// defaults style takes the given fallback.
			TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.imageFitterLayoutParams, 0,
					R.style.ImageFitterLayout_LayoutParams_defaults);

			keepWidth = attributes.getBoolean(0, false);
			keepHeight = attributes.getBoolean(1, false);
			cropWidth = attributes.getBoolean(2, false);
			cropHeight = attributes.getBoolean(3, false);
			anchorTop = attributes.getBoolean(4, false);
			anchorBottom = attributes.getBoolean(5, false);
			anchorLeft = attributes.getBoolean(6, false);
			anchorRight = attributes.getBoolean(7, false);
			alignToImageTop = attributes.getBoolean(8, false);
			alignToImageLeft = attributes.getBoolean(10, false);
			alignToImageBottom = attributes.getBoolean(9, false);
			alignToImageRight = attributes.getBoolean(11, false);
			hasTopPosition = attributes.getBoolean(12, false);
			hasLeftPosition = attributes.getBoolean(14, false);
			hasBottomPosition = attributes.getBoolean(13, false);
			hasRightPosition = attributes.getBoolean(15, false);

			// Left and top use getDimensionPixelOffset, which truncates, while right and bottom
			// use getDimensionPixelSize, which rounds and keeps any nonzero size at least one
			// pixel.
			leftPosition = attributes.getDimensionPixelOffset(18, 0);
			topPosition = attributes.getDimensionPixelOffset(16, 0);
			rightPosition = attributes.getDimensionPixelSize(19, 0);
			bottomPosition = attributes.getDimensionPixelSize(17, 0);

			drawBeforeImage = attributes.getBoolean(32, false);

			lockAspect = attributes.getBoolean(26, false);
			visibleOnly = attributes.getBoolean(20, false);
			
			stretchImage = attributes.getBoolean(29, false);
			cropToBounds = attributes.getBoolean(23, false);

			// A missing anchor reference reads as -1.
			leftAnchorId = attributes.getResourceId(27, -1);
			topAnchorId = attributes.getResourceId(21, -1);
			rightAnchorId = attributes.getResourceId(30, -1);
			bottomAnchorId = attributes.getResourceId(24, -1);
			// The integer attribute is taken as an ordinal into Side.
			leftAnchorSide = Side.values()[attributes.getInteger(28, Side.Left.ordinal())];
			topAnchorSide = Side.values()[attributes.getInteger(22, Side.Top.ordinal())];
			rightAnchorSide = Side.values()[attributes.getInteger(31, Side.Right.ordinal())];
			bottomAnchorSide = Side.values()[attributes.getInteger(25,
					Side.Bottom.ordinal())];

			// Returns the TypedArray for reuse, so no attribute may be read after this.
			attributes.recycle();
		}

		/**
		 * Only width and height come from the source; every flag stays false, positions and anchor
		 * ids stay zero, and the sides keep their field initial values.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public ImageFitterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public ImageFitterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * The focus coordinates and the drawable's intrinsic size are both in pixels, so FitCalculator
	 * can compare them directly.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, Styleables.imageFitterLayout, 0,
				R.style.ImageFitterLayout_defaults);

		fitState.startX = attributes.getDimensionPixelOffset(3, 0);
		fitState.endX = attributes.getDimensionPixelSize(4, 0);
		fitState.startY = attributes.getDimensionPixelOffset(1, 0);
		fitState.endY = attributes.getDimensionPixelSize(2, 0);
		// Alignment integers are ordinals, defaulting to Middle.
		fitState.horizontalAlign = HAlign.values()[attributes.getInteger(5,
				HAlign.Middle.ordinal())];
		fitState.verticalAlign = VAlign.values()[attributes
				.getInteger(6, VAlign.Middle.ordinal())];

		int drawableResId = attributes.getResourceId(0, 0);
		attributes.recycle();

		Drawable drawable = getResources().getDrawable(drawableResId);
		this.drawableResId = drawableResId;
		this.drawable = drawable;

		if (imageView != null) {
			removeView(imageView);
			imageView = null;
		}

		if (this.drawable == null)
			imageView = null;
		else {
			// These sizes are what FitCalculator scales as the whole image, with the focus
			// rectangle measured inside them.
			fitState.imageWidth = drawable.getIntrinsicWidth();
			fitState.imageHeight = drawable.getIntrinsicHeight();
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// ViewGroup converts any other parameters through generateLayoutParams, so every child
		// ends up with this LayoutParams, which the casts in this class depend on.
		return layoutParams instanceof LayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected void onFinishInflate() {
		imageView = new ImageView(getContext());
		// MATRIX makes the image follow the matrix set in onLayout instead of fitting itself to
		// the view.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageDrawable(drawable);

		// The image is inserted right after the leading children marked to draw before it
		int index = 0;

		while (index < getChildCount()
				&& ((LayoutParams) getChildAt(index).getLayoutParams()).drawBeforeImage)
			index++;

		// For example, with children A (drawBeforeImage), B and C the image gets index 1, so it
		// draws after A and before B.
		super.addView(imageView, index);
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (imageView != null) {
			double scale = (fitState.contentRight - fitState.contentLeft)
					/ (double) (fitState.endX - fitState.startX);
			Matrix matrix = new Matrix();

			// Translating first moves the focus corner (startX, startY) onto the scale pivot
			// (contentLeft, contentTop), so that corner stays put and endX lands on contentLeft +
			// scale*(endX-startX) = contentRight; e.g. contentLeft 50 and startX 100 shift the
			// image by -50.
			matrix.postTranslate(fitState.contentLeft - fitState.startX, fitState.contentTop
					- fitState.startY);
			matrix.postScale((float) scale, (float) scale, fitState.contentLeft, fitState.contentTop);
			imageView.setImageMatrix(matrix);
			// The ImageView covers the whole layout; the matrix alone decides which part of the
			// drawable shows.
			imageView.layout(0, 0, right - left, bottom - top);
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child == imageView)
				continue;

			ChildBounds bounds;

			if (childBounds.containsKey(child))
				bounds = childBounds.get(child);
			else
				bounds = computeChildBounds(child);

			child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// AT_MOST and EXACTLY fit to the offered size; UNSPECIFIED uses the focus size itself,
		// e.g. a focus 200 wide gives viewWidth 200.
		int viewWidth = (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : fitState.endX - fitState.startX;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int viewHeight = (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(heightMeasureSpec) : fitState.endY - fitState.startY;
		double focusRatio = (fitState.endX - fitState.startX) / (double) (fitState.endY - fitState.startY);
		double viewRatio = viewWidth / (double) viewHeight;
		FitCalculator calculator = new FitCalculator(this);
		// Working on a copy lets fitState change in one assignment once every field is set.
		FitState newState = fitState.copyState();

		if (getTag() != null && getTag().equals("debugme"))
			Log.d("debug", "- Debug marker -");

		// A wider view than the focus fits the focus height to the view height and centres it
		// horizontally. Example: image 400x200, focus x 100..300 and y 50..150 (ratio 2), view
		// 300x100 (ratio 3): scale 1, ratio 100/100 = 1, difference 200/2 = 100, halfPad -50, so
		// contentLeft 50 and contentRight 250, contentTop 0 and contentBottom 100.
		if (viewRatio > focusRatio) {
			calculator.sourceMin = fitState.startX;
			calculator.sourceMax = fitState.endX;
			calculator.targetMin = fitState.startY;
			calculator.targetMax = fitState.endY;
			calculator.viewLength = viewHeight;
			calculator.viewExtent = viewWidth;
			calculator.imageLength = fitState.imageHeight;
			calculator.imageExtent = fitState.imageWidth;
			calculator.alignment = fitState.horizontalAlign;
			calculator.computeLayout();
			newState.contentTop = calculator.outputMin;
			newState.contentBottom = calculator.outputMax;
			newState.contentLeft = calculator.offsetMin;
			newState.contentRight = calculator.offsetMax;
		} else {
			calculator.sourceMin = fitState.startY;
			calculator.sourceMax = fitState.endY;
			calculator.targetMin = fitState.startX;
			calculator.targetMax = fitState.endX;
			calculator.viewLength = viewWidth;
			calculator.viewExtent = viewHeight;
			calculator.imageLength = fitState.imageWidth;
			calculator.imageExtent = fitState.imageHeight;
			// VAlign ordinals map onto HAlign: Top to Left, Middle to Middle, Bottom to Right, so
			// Left moves the image up when the height axis is padded.
			calculator.alignment = HAlign.values()[fitState.verticalAlign.ordinal()];
			calculator.computeLayout();
			newState.contentTop = calculator.offsetMin;
			newState.contentBottom = calculator.offsetMax;
			newState.contentLeft = calculator.outputMin;
			newState.contentRight = calculator.outputMax;
		}

		newState.fittedHeight = viewHeight;
		newState.fittedWidth = viewWidth;
		// View pixels per image pixel, from the fitted focus width; in the example 200/200 = 1.
		newState.scale = (newState.contentRight - newState.contentLeft)
				/ (double) (newState.endX - newState.startX);
		// Preferred sizes cap the view at the scaled image, e.g. min(300, 400) = 300 wide and
		// min(100, 200) = 100 high; AT_MOST uses them below.
		newState.preferredWidth = Math.min(newState.fittedWidth, (int) (newState.scale * newState.imageWidth));
		newState.preferredHeight = Math.min(newState.fittedHeight, (int) (newState.scale * newState.imageHeight));
		// Must come before computeChildBounds, which reads the content rectangle from fitState.
		fitState = newState;

		if (widthMode == MeasureSpec.AT_MOST)
			viewWidth = fitState.preferredWidth;

		if (heightMode == MeasureSpec.AT_MOST)
			viewHeight = fitState.preferredHeight;

		// Set before children are bounded, since computeChildBounds clips to getMeasuredWidth and
		// getMeasuredHeight.
		setMeasuredDimension(viewWidth, viewHeight);
		childBounds = new IdentityHashMap<View, ChildBounds>();

		for (int i = 0; i < getChildCount(); i++) {
			ChildBounds bounds;
			View child = getChildAt(i);

			if (child == imageView) {
				// The image only gets AT_MOST specs; onLayout and its matrix decide where it
				// shows.
				child.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
			} else {
				bounds = computeChildBounds(child);
				childBounds.put(child, bounds);
			}
		}
	}

	/**
	 * For each edge the first set option wins: alignToImage takes the focus edge, a position maps
	 * as contentLeft + (pos - startX) * scale, an anchor takes the scaled image edge, else the
	 * view edge. With contentLeft 50, startX 100 and scale 1, leftPosition 150 gives 100 and
	 * anchorLeft gives 50 - 100 = -50, clamped to 0 below. Left and top are truncated, right and
	 * bottom rounded up.
	 */
	private ChildBounds computeChildBounds(View child) {
		ChildBounds bounds = new ChildBounds(this);
		LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
		double scale = (fitState.contentRight - fitState.contentLeft)
				/ (double) (fitState.endX - fitState.startX);

		int contentLeft = layoutParams.alignToImageLeft ? fitState.contentLeft
				: layoutParams.hasLeftPosition ? fitState.contentLeft
						+ (int) ((layoutParams.leftPosition - fitState.startX) * scale)
						: layoutParams.anchorLeft ? (int) (fitState.contentLeft - fitState.startX
								* scale) : 0;
		int contentRight = layoutParams.alignToImageRight ? fitState.contentRight
				: layoutParams.hasRightPosition ? fitState.contentLeft
						+ (int) Math.ceil((layoutParams.rightPosition - fitState.startX) * scale)
						: layoutParams.anchorRight ? (int) Math.ceil(fitState.contentRight
								+ (fitState.imageWidth - fitState.endX) * scale) : getMeasuredWidth();
		int contentTop = layoutParams.alignToImageTop ? fitState.contentTop
				: layoutParams.hasTopPosition ? fitState.contentTop
						+ (int) ((layoutParams.topPosition - fitState.startY) * scale) : layoutParams.anchorTop ? (int) (fitState.contentTop - fitState.startY
						* scale) : 0;
		int contentBottom = layoutParams.alignToImageBottom ? fitState.contentBottom
				: layoutParams.hasBottomPosition ? fitState.contentTop
						+ (int) Math.ceil(scale * (layoutParams.bottomPosition - fitState.startY))
						: layoutParams.anchorBottom ? (int) Math.ceil(fitState.contentBottom
								+ scale * (fitState.imageHeight - fitState.endY)) : getMeasuredHeight();

		// Clipping to the measured view stops anchored edges that extend past the view from
		// reaching beyond its border.
		contentLeft = Math.max(contentLeft, 0);
		contentTop = Math.max(contentTop, 0);
		contentRight = Math.min(contentRight, getMeasuredWidth());
		contentBottom = Math.min(contentBottom, getMeasuredHeight());
		bounds.widthSpec = MeasureSpec.makeMeasureSpec(contentRight - contentLeft, MeasureSpec.EXACTLY);
		bounds.heightSpec = MeasureSpec.makeMeasureSpec(contentBottom - contentTop,
				MeasureSpec.EXACTLY);
		// measureChild treats these exact specs as the parent's, so the child's own layout width
		// and height still shape its measured size, while onLayout places it at these bounds
		// regardless.
		measureChild(child, bounds.widthSpec, bounds.heightSpec);
		bounds.left = contentLeft;
		bounds.top = contentTop;
		bounds.right = contentRight;
		bounds.bottom = contentBottom;

		return bounds;
	}
}
