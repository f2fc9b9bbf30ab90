/*
 * Base fragment whose subclass supplies a layout resource, initView and initData. The layout is
 * inflated in onCreateView and kept in frament. Once the activity exists, both init steps run in
 * that order, but only when arguments were set. doErrorReload marks the fragment as failed and
 * hands Tools.doErrorReload a retry that reruns initData.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yeb.util.Tools;

/**
 * 详情 <br>
 */
public abstract class NLDetailFragment extends Fragment {
	protected ViewGroup frament;
	protected LayoutInflater inflater;
	private boolean isError = false;

	public NLDetailFragment() {
	}

	abstract protected int getFragmentLayoutResource();

	abstract protected void initView();

	abstract protected void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		frament = (ViewGroup) inflater.inflate(getFragmentLayoutResource(), container, false);
		return frament;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			initView();
			initData();
		}
	}

	/**
	 * Expects arguments to be present; reads the int stored under the key data.
	 */
	protected int getPosition() {
		return getArguments().getInt("data");
	}

	public View findViewByIdFromFragment(int id) {
		return frament.findViewById(id);
	}

	/**
	 * isError stays true until the retry runnable has rerun initData and the optional extra
	 * runnable.
	 */
	public void doErrorReload(final Runnable run) {
		isError = true;
		Tools.doErrorReload(getActivity(), frament, new Runnable() {
			@Override
			public void run() {
				initData();
				if (run != null)
					run.run();
				isError = false;
			}
		});
	}

	public void doErrorReload() {
		doErrorReload(null);
	}

	public boolean isErrorStatus() {
		return isError;
	}
}
