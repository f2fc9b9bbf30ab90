/*
 * Subclass that fills AdvertisementFragment's annotated fields at runtime. onCreate injects the
 * adImage argument, the application and the environment, and onCreateView inflates the layout.
 * onViewCreated fires the notifier, whose onViewChanged looks up both views and then runs
 * onAfterViews. The builder stores adImage as a serializable argument, so instances made through
 * builder() carry it. View references are cleared in onDestroyView and bound again on the next
 * view creation.
 */
package com.selritia.timecard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selritia.timecard.Application_;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.R;
import com.selritia.timecard.model.AdImage;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdvertisementFragment_ extends AdvertisementFragment implements HasViews, OnViewChangedListener {

	private View contentView_;
	public static final String AD_IMAGE_ARG = "adImage";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public View findViewById(int id) {
		// Lookups go through the stored content view, so this returns null before onCreateView and
		// after onDestroyView.
		return (contentView_ == null)? null : contentView_.findViewById(id);
	}

	public static AdvertisementFragment_.FragmentBuilder_ builder() {
		return new AdvertisementFragment_.FragmentBuilder_();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// This fragment's notifier is swapped in while init_ runs so the listener registration
		// lands on it; the previous notifier is restored afterwards.
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		application = Application_.getInstance();
		environment = Environment_.getInstance_(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Falls back to inflating the fragment's own layout when the parent class supplies no
		// view.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.tc_fragment_advertisement, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references so the destroyed hierarchy is not held; onViewChanged assigns
		// them again for a new view.
		contentView_ = null;
		_web = null;
		_pic = null;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(final HasViews hasViews) {
		// Views are found by ID on the new content view, and only then does onAfterViews run, so
		// its view fields are set.
		_web = ((WebView) hasViews.findViewById(R.id._web));
		_pic = ((ImageView) hasViews.findViewById(R.id._pic));
		onAfterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		// Without arguments or without the adImage key, adImage keeps whatever value it already
		// had.
		if (args!= null) {
			if (args.containsKey(AD_IMAGE_ARG)) {
				adImage = ((AdImage) args.getSerializable(AD_IMAGE_ARG));
			}
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<AdvertisementFragment_.FragmentBuilder_, AdvertisementFragment> {


		@Override
		public AdvertisementFragment build() {
			// The accumulated arguments are attached before the fragment is returned, ready for
			// injection in onCreate.
			AdvertisementFragment_ fragment_ = new AdvertisementFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public AdvertisementFragment_.FragmentBuilder_ adImage(AdImage adImage) {
			args.putSerializable(AD_IMAGE_ARG, adImage);
			return this;
		}
	}
}
