/*
 * Vertical image alignment, mapped by ordinal onto horizontal alignment values.
 */
package com.welvotec.library.layout;

public enum VAlign {
	Top, Middle, Bottom
}
