/*
 * Button handler that smooth-scrolls the viewer's thumbnail pager back one page; on the first
 * page, index 0, it does nothing.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class PreviousPageListener implements View.OnClickListener {
	final StripViewer viewer;

	PreviousPageListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		int current = this.viewer.thumbPager.getCurrentItem();
		if (current > 0) {
			this.viewer.thumbPager.setCurrentItem(current - 1, true);
		}
	}
}
