package com.welvotec.library.layout;

final class FitCalculator {
	final ImageFitterLayout owner;

	FitCalculator(ImageFitterLayout owner) {
		this.owner = owner;
	}

	public int sourceMin, sourceMax, targetMin, targetMax, viewLength, viewExtent, imageLength, imageExtent,
			offsetMin, offsetMax, outputMin, outputMax;
	public HAlign alignment;

	/**
	 * Fits the focus area to the view along one axis and computes where the
	 * scaled image starts and ends along the other axis.
	 */
	public final void computeLayout() {
		// The target span always fills the view exactly, from 0 to viewLength.
		outputMin = 0;
		outputMax = viewLength;

		double scale = viewLength / (double) (targetMax - targetMin);
		double fittedSpan = (sourceMax - sourceMin) * scale;
		// ratio is the image margin before the source span over the margin after it. It is infinite
		// when the span reaches the far edge, so that difference, the scaled margin after the span,
		// is zero there.
		double ratio = imageExtent == sourceMax ? Double.POSITIVE_INFINITY
				: (double) sourceMin / (imageExtent - sourceMax);
		double scaledExtent = scale * imageExtent;
		double difference = (scaledExtent - fittedSpan) / (1 + ratio);
		double halfPad = (this.viewExtent - scaledExtent) / 2;

		offsetMax = (int) Math.ceil(scaledExtent - difference + halfPad);
		offsetMin = (int) Math.floor(scaledExtent - fittedSpan - difference + halfPad);
		int pad = (int) Math.ceil((this.viewExtent - scaledExtent) / 2);

		// Alignment moves the image only when it is narrower than the view. Left shifts it by pad
		// toward 0, and Right shifts it by pad the other way.
		if (scaledExtent < this.viewExtent) {
			if (alignment == HAlign.Left) {
				offsetMin -= pad;
				offsetMax -= pad;
			} else if (alignment == HAlign.Right) {
				offsetMin += pad;
				offsetMax += pad;
			}
		}
	}
}
