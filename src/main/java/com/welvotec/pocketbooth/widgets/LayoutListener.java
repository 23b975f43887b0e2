/*
 * Marker type with no methods; ScaledImageView holds one in its layoutListener field.
 */
package com.welvotec.pocketbooth.widgets;

public interface LayoutListener {
}
