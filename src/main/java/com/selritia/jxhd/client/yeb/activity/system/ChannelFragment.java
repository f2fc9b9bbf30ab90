/*
 * Reuses ParentChildFragment's grid page but lists every menu item under the channel title,
 * changing only its two hooks.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;

/** The panel's home page in a channel build (no school page): every function of the menu. */
public class ChannelFragment extends ParentChildFragment {

	@Override
	boolean shows(Menun menu) {
		// No screen filter; show still drops items without isAdd.
		return true;
	}

	@Override
	int title() {
		return R.string.i1_panel_channel;
	}
}
