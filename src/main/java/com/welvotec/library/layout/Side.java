/*
 * Edges of a view, read by ordinal from layout attributes.
 */
package com.welvotec.library.layout;

enum Side {
	Left, Top, Right, Bottom
}
