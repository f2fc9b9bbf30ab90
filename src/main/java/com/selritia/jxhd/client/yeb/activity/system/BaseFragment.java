package com.selritia.jxhd.client.yeb.activity.system;

import android.support.v4.app.Fragment;

import com.selritia.jxhd.client.yeb.util.event.PanelEvent;

/** A page of the newer main panel (SchoolActivity5). */
public class BaseFragment extends Fragment {

	/** Receives what the panel tells its pages; pages that react override it. */
	public void onPanelEvent(PanelEvent event) {
	}
}
