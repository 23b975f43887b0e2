/*
 * Alignment for a scaled image narrower than the view, by ordinal.
 */
package com.welvotec.library.layout;

public enum HAlign {
	Left, Middle, Right
}
