/*
 * Shows a list of adapter items in a focusable popup below an anchor view and reports the tapped
 * item. The constructor inflates the layout and wires the list's click handler once. setAdatper
 * then supplies the items, a show method places the popup, and a tap closes it before passing the
 * position and item to the OnItemSelectListener. The width setters differ: setWidth converts its
 * argument with Tools.dip2px, while show and showAnchor set the pixel width directly.
 */
package com.selritia.jxhd.client.yeb.util.ui.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.adapter.CommonAdapter;

/*
 * 下拉提示泡泡显示
 */

public class SpinerPopWindow<T> extends PopupWindow 
{
	private Context mContext;
	private ListView mListView;
	private CommonAdapter<T> adapter;
	public OnItemSelectListener<T> onItemSelectListener;

	public SpinerPopWindow(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Set the adapter before any item can be tapped, since the click handler reads the tapped item
	 * from this field.
	 */
	public void setAdatper(CommonAdapter<T> adapter)
	{
		this.adapter = adapter;
		mListView.setAdapter(adapter);
	}
	
	public void setWidth(int width){
		super.setWidth(Tools.dip2px(width));
	}
	
	public void setHeight(int height){
		super.setHeight(height);
	}
	
	public void showAsDropDown(View anchor){
		// Centers the popup under the anchor: a 300px anchor and a 200px popup give an x offset of
		// 150 - 100 = 50.
		super.showAsDropDown(anchor,anchor.getWidth()/2-this.getWidth()/2,0);
	}
	
	public void show(View anchor){
		// Matching the anchor's width makes the centering offset zero.
		super.setWidth(anchor.getWidth());
		showAsDropDown(anchor);
	}
	
	public void showAnchor(View anchor,int width){
		super.setWidth(width);
		showAsDropDown(anchor);
	}
	
	private void init()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.global_spinner_pop, null);
		setContentView(view);
		// Calls super.setWidth so the WRAP_CONTENT constant does not go through Tools.dip2px in
		// the overridden setWidth.
		super.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The popup closes before the listener is called, so the listener runs with it
				// already dismissed.
				dismiss();
				if (onItemSelectListener != null)
				{
					onItemSelectListener.OnItemSelect(position,adapter.getItem(position));
				}
			}
		});
	}

	public void setOnItemSelectListener(OnItemSelectListener<T> onItemSelectListener)
	{
		this.onItemSelectListener = onItemSelectListener;
	}

	public interface OnItemSelectListener<T>
	{
		void OnItemSelect(int position,T item);
	}
}
