/*
 * Keeps a URL for the inherited listener to report through getURL. Each Bitmap delivered to the
 * final onResponse is passed to onSucceed, which by default hands it to the task's succeed method.
 */
package org.zenbenia.framework.action;

import android.graphics.Bitmap;

import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.callback.listener.ActionListener;

public class GetUrlImageAction extends ActionListener<Bitmap> {

	protected String url;
	
	public GetUrlImageAction(String url, Task task) {
		super(task);
		
		this.url = url;
	}
	
	@Override
	public String getURL() {
		
		return url;
	}
	
	protected void onSucceed(Bitmap bitmap) {
		
		getTask().succeed(bitmap);
	}
	
	/**
	 * Final so the routing cannot be bypassed; subclasses change the outcome by overriding
	 * onSucceed.
	 */
	@Override
	final protected void onResponse(Bitmap bitmap) {
		
		onSucceed(bitmap);
	}
}
