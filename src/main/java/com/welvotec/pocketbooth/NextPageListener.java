/*
 * Button handler that smooth-scrolls the viewer's thumbnail pager one page forward, unless it
 * already shows the last page.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class NextPageListener implements View.OnClickListener {
	final StripViewer viewer;

	NextPageListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		int current = this.viewer.thumbPager.getCurrentItem();
		// With 5 pages, current 4 gives 5, which is not below 5, so nothing happens.
		if (current + 1 < this.viewer.thumbPager.getAdapter().getCount()) {
			this.viewer.thumbPager.setCurrentItem(current + 1, true);
		}
	}
}
