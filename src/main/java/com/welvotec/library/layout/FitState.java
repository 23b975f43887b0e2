package com.welvotec.library.layout;

/**
 * Holds the focus rectangle and image size in image pixels, plus the content rectangle in view
 * pixels from the last measure.
 */
public final class FitState implements Cloneable {
	final ImageFitterLayout owner;
	HAlign horizontalAlign;
	VAlign verticalAlign;
	public int startX, endX, startY, endY;
	public int contentLeft, contentTop, contentRight, contentBottom;
	public int imageWidth, imageHeight;
	public int fittedWidth, fittedHeight;
	public int preferredWidth, preferredHeight;
	public double scale;

	public FitState(ImageFitterLayout owner) {
		this.owner = owner;
		startY = 0;
		endY = 0;
		startX = 0;
		endX = 0;
	}

	/**
	 * Creates a copy of the current object's state in a separate memory
	 * location.
	 * 
	 * @return A copy of the current object.
	 */
	protected final FitState copyState() {
		// The copy is shallow, so the owner and alignment values are shared with the original.
		try {
			return (FitState) super.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected final Object clone() {
		return copyState();
	}
}
