/*
 * Renders an HTML string as styled text in a TextView, and can make its links respond to taps.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView showing HTML text. */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows html (null as empty); with linksClickable its links open when tapped. */
	public void setHtml(String html, boolean linksClickable) {
		setText(Html.fromHtml(html == null ? "" : html));
		// The movement method is only ever set, never cleared, so a later call with false keeps
		// links tappable.
		if (linksClickable)
			setMovementMethod(LinkMovementMethod.getInstance());
	}
}
