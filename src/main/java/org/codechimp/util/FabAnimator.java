/*
 * Delegates hiding and showing to the FloatingActionButton's own hide and show, which animate the
 * button.
 */
package org.codechimp.util;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;

/**
 * Takes the floating action button out of sight and brings it back, with the design library's
 * scale animation.
 */
public class FabAnimator {

	private final FloatingActionButton fab;

	public FabAnimator(Context context, FloatingActionButton fab) {
		// Only the button is kept.
		this.fab = fab;
	}

	public void hideFab() {
		fab.hide();
	}

	public void showFab() {
		fab.show();
	}
}
