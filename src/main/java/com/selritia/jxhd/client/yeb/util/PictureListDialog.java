/*
 * Builds a title-less dialog holding a single-choice ListView of the book titles. It checks the
 * current book and forwards each tap to a Handler.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Play list of a picture-book group with the current book checked. Tapping a book sends message 1
 * (arg1 its index, obj its resource id) to the handler.
 */
public class PictureListDialog extends Dialog {

	public PictureListDialog(Activity activity, final Handler handler, long resourcesId,
			final List<PictureBook> pictureList) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		List<String> titles = new ArrayList<String>();
		ListView listView = new ListView(activity);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (PictureBook book : pictureList) {
			titles.add(book.title);
		}
		listView.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_single_choice, titles));
		// Every book with the given resourcesId gets checked. In single-choice mode each check
		// clears the previous one, so the last match stays checked. No row is checked when no id
		// matches.
		for (int i = 0; i < pictureList.size(); i++) {
			if (pictureList.get(i).resourcesId == resourcesId) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The message has what 1, arg1 the position, arg2 0 and obj the boxed resourcesId.
				// The dialog does not dismiss itself on a tap.
				handler.obtainMessage(1, position, 0, pictureList.get(position).resourcesId).sendToTarget();
			}
		});
		setContentView(listView);
	}
}
