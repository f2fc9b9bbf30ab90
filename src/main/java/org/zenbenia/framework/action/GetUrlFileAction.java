/*
 * Keeps a URL for the inherited listener to report through getURL. Each File delivered to the
 * final onResponse is passed to onSucceed, which by default hands it to the task's succeed method.
 */
package org.zenbenia.framework.action;

import java.io.File;

import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.callback.listener.ActionListener;

public class GetUrlFileAction extends ActionListener<File> {

	protected String url;
	
	public GetUrlFileAction(String url, Task task) {
		super(task);
		
		this.url = url;
	}
	
	@Override
	public String getURL() {
		
		return url;
	}
	
	protected void onSucceed(File file) {
		
		getTask().succeed(file);
	}
	
	/**
	 * Final so the routing cannot be bypassed; subclasses change the outcome by overriding
	 * onSucceed.
	 */
	@Override
	final protected void onResponse(File file) {
		
		onSucceed(file);
	}
}
