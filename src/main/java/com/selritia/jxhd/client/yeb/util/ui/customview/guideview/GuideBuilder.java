/*
 * Collects the settings for one guide overlay through chained setters, each returning the builder,
 * then create() or build() hands the builder itself to a new Guide. Several setters are aliases
 * that forward to one another, so one field can be set under more than one name and the last call
 * wins. Highlights build up in the order added, with no removal and no duplicate check.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Builds a Guide: the view to highlight, how the overlay looks and the pictures it shows. */
public class GuideBuilder {

	/** Told when the guide is shown and when it is dismissed. */
	public interface GuideListener {
		/**
		 * Called once the guide is on screen.
		 */
		void onShown();

		/**
		 * Forwards to onDismissed, so an implementation may override either one; overriding
		 * onDismiss alone leaves onDismissed uncalled.
		 */
		default void onDismiss() {
			onDismissed();
		}

		default void onDismissed() {
		}
	}

	/**
	 * The view the hole is cut around; stays null until setTargetView is called.
	 */
	View target;
	/**
	 * Defaults: alpha 150 of 255, style 0 (rectangle), and zero px for the padding, corner,
	 * content padding and the three margins.
	 */
	int alpha = 150, style, padding, corner, contentPadding, marginLeft, marginTop, marginRight;
	/**
	 * fullScreen starts true, so without a call the overlay spans the whole window; overlayTarget
	 * and outsideTouchable start false.
	 */
	boolean overlayTarget, outsideTouchable, fullScreen = true;
	boolean cancelable = true;
	GuideListener listener;
	/**
	 * Kept in insertion order; the same GuideHighlight can be added twice and is then held twice.
	 */
	final List<GuideHighlight> highlights = new ArrayList<GuideHighlight>();

	public GuideBuilder setTargetView(View target) {
		this.target = target;
		return this;
	}

	/** Dimming of the overlay, 0 to 255. */
	public GuideBuilder setAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	/** Shape of the hole around the target: 0 rectangle, 1 oval. */
	public GuideBuilder setGraphStyle(int style) {
		this.style = style;
		return this;
	}

	public GuideBuilder setHighlightStyle(int style) {
		return setGraphStyle(style);
	}

	public GuideBuilder setHighTargetGraphStyle(int style) {
		return setGraphStyle(style);
	}

	/** Space between the target and the edge of the hole, in px. */
	public GuideBuilder setPadding(int padding) {
		this.padding = padding;
		return this;
	}

	public GuideBuilder setHighlightPadding(int padding) {
		return setPadding(padding);
	}

	public GuideBuilder setHighTargetPadding(int padding) {
		return setPadding(padding);
	}

	/** Corner radius of a rectangular hole, in px. */
	public GuideBuilder setCorner(int corner) {
		this.corner = corner;
		return this;
	}

	public GuideBuilder setHighlightCorner(int corner) {
		return setCorner(corner);
	}

	public GuideBuilder setHighTargetCorner(int corner) {
		return setCorner(corner);
	}

	/** When true the target stays covered: no hole is cut. */
	public GuideBuilder setOverlayTarget(boolean overlay) {
		this.overlayTarget = overlay;
		return this;
	}

	/** When true touches go on to the screen below while the guide shows. */
	public GuideBuilder setOutsideTouchable(boolean touchable) {
		this.outsideTouchable = touchable;
		return this;
	}

	/** Whether Back dismisses the guide. */
	public GuideBuilder setOutsideCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/** Over the whole window (true) or only over the activity's content. */
	public GuideBuilder setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		return this;
	}

	/** Padding around each picture, in px. */
	public GuideBuilder setContentPadding(int padding) {
		this.contentPadding = padding;
		return this;
	}

	public GuideBuilder setMarginLeft(int margin) {
		this.marginLeft = margin;
		return this;
	}

	public GuideBuilder setMarginTop(int margin) {
		this.marginTop = margin;
		return this;
	}

	public GuideBuilder setMarginRight(int margin) {
		this.marginRight = margin;
		return this;
	}

	public GuideBuilder setListener(GuideListener listener) {
		this.listener = listener;
		return this;
	}

	public GuideBuilder setGuideListener(GuideListener listener) {
		return setListener(listener);
	}

	public GuideBuilder addComponent(GuideHighlight highlight) {
		highlights.add(highlight);
		return this;
	}

	public GuideBuilder addHighlight(GuideHighlight highlight) {
		return addComponent(highlight);
	}

	public GuideBuilder addHighLight(GuideHighlight highlight) {
		return addComponent(highlight);
	}

	/**
	 * Each call makes a new Guide from this builder, so one builder can yield several guides.
	 */
	public Guide create() {
		return new Guide(this);
	}

	public Guide build() {
		return create();
	}
}
