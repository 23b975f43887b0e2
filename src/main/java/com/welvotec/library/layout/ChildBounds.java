/*
 * Holds a child's computed layout edges and the measure specs it received.
 */
package com.welvotec.library.layout;

public final class ChildBounds {
	final ImageFitterLayout owner;

	protected ChildBounds(ImageFitterLayout owner) {
		this.owner = owner;
	}

	public int left, top, right, bottom, widthSpec, heightSpec;
}
