/*
 * Static holder of two arrays of attribute ids, one for the image-fitting layout itself and one
 * for its children's layout params, so that each array position maps to exactly one attribute.
 */
package com.welvotec.pocketbooth;

/**
 * The attribute arrays that ImageFitterLayout reads, in the index order of its getX(N) calls. The
 * attributes are declared in this order in attrs.xml, so each array is ascending.
 */
public final class Styleables {
    /**
     * No instances: the class only carries static data.
     */
    private Styleables() {
    }

    /**
     * Seven entries, so the layout's own attributes use indices 0 to 6, drawable at 0 and
     * verticalAlign at 6.
     */
    public static final int[] imageFitterLayout = {
        R.attr.drawable, R.attr.startY, R.attr.endY, R.attr.startX, R.attr.endX,
        R.attr.horizontalAlign, R.attr.verticalAlign
    };

    /**
     * Reordering or inserting an entry shifts every index the reader uses after it, so a new
     * attribute must keep the ascending order and the reader's indices must move with it.
     */
    public static final int[] imageFitterLayoutParams = {
        R.attr.keepWidth, R.attr.keepHeight, R.attr.cropWidth, R.attr.cropHeight,
        R.attr.anchorTop, R.attr.anchorBottom, R.attr.anchorLeft, R.attr.anchorRight,
        R.attr.alignToImageTop, R.attr.alignToImageBottom, R.attr.alignToImageLeft,
        R.attr.alignToImageRight, R.attr.hasTopPosition, R.attr.hasBottomPosition,
        R.attr.hasLeftPosition, R.attr.hasRightPosition, R.attr.topPosition,
        R.attr.bottomPosition, R.attr.leftPosition, R.attr.rightPosition, R.attr.visibleOnly,
        R.attr.topAnchorId, R.attr.topAnchorSide, R.attr.cropToBounds, R.attr.bottomAnchorId,
        R.attr.bottomAnchorSide, R.attr.lockAspect, R.attr.leftAnchorId, R.attr.leftAnchorSide,
        R.attr.stretchImage, R.attr.rightAnchorId, R.attr.rightAnchorSide,
        R.attr.drawBeforeImage
    };
}
