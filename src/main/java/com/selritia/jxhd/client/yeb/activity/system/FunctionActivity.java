/*
 * Shows the user's function menu as a grid where each entry's button adds it to the desktop panel
 * or removes it, and offers a topbar action that restores the default menu. The grid adapter reads
 * the list from MenuService and passes each toggle back through menuService.optMenu. The restore
 * action runs in a background thread, resets every entry's isAdd to its isDesktop value, saves the
 * list, and relaunches this screen through IntentActivityRefresh. Both paths set isChanged, which
 * onDestroy reads to decide whether to call SchoolActivity3.refreshPanel.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.service.system.MenuService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.List;

public class FunctionActivity extends BaseActivity implements NLTopbar.OnSubmitListener
{
	private NLGrid gridview;
	
	private List<Menun> menuList;
	private MenuService menuService = new MenuService();
	protected Handler handler = new Handler();
	/**
	 * Set by any toggle or successful restore and never reset, so one change during this screen's
	 * life is enough to trigger the refresh in onDestroy.
	 */
	private boolean isChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		// initView must run first because it sets the layout that findViewById in initFunctionList
		// searches for the grid.
		initFunctionList();
	}
	
	private void initView() {
		setContentView(R.layout.function_main);
		mNLTopbar.setSubmitListener("默认",this);	
	}
	
	/**
	 * 初始化功能表
	 */
	private void initFunctionList() {
		gridview = (NLGrid) findViewById(R.id.gridview);
		
		// The adapter keeps this same list object, so the restore thread's edits to menuList are
		// the entries the grid shows.
		menuList = menuService.getMenuList();
		
        gridAdapter sim_adapter = new gridAdapter(this, menuList);
        gridview.setAdapter(sim_adapter);
	}
	
	private class gridAdapter extends BaseAdapter {
		/**
		 * The R.drawable class, kept for the reflective lookup of local icon names in getView.
		 */
		private final Class draw = R.drawable.class;
		
		List<Menun> menus;
		private LayoutInflater inflater;
		public gridAdapter(Context context, List<Menun> menus){
			inflater = LayoutInflater.from(context);
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Menun menu;
			final ViewHolder holder;
			
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.function_app_item, null);
				
				holder.iv = (ImageView)convertView.findViewById(R.id.iv);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.btn = (ImageButton) convertView.findViewById(R.id.btn);
				holder.right = convertView.findViewById(R.id.right);
				
				convertView.setTag(holder);
			}else
				holder = (ViewHolder)convertView.getTag();
			
			try
			{
				// Held in a final local so the click listener below acts on this row's entry; the
				// listener is replaced on every call, so a recycled row never keeps an earlier
				// row's entry.
				menu = menus.get(position);
				
	            holder.tv_title.setText(menu.appName);
	            
	            String icon = menu.appIcon;
	            if(Tools.isHttpUrl(icon))
	            {
	            	AsyncImageLoader.loadDrawableSuitableImage(holder.iv, icon);
	            }else
	            {
	            	// Local icons are looked up by field name in R.drawable
	            	try
	            	{
	            		// The field is static, so the argument passed to getInt is ignored; an
	            		// unknown name throws and is only logged.
	            		holder.iv.setImageResource(draw.getDeclaredField(icon).getInt(icon));
	            	}catch (Exception e){Tools.printStackTrace(FunctionActivity.this, e);}
	            }
	            
	            if(menu.isAdd)
	            	holder.btn.setImageResource(R.drawable.function_del_btn);
	            else 
	            	holder.btn.setImageResource(R.drawable.function_add_btn);
				
				// Even positions (0, 2, 4 …) show the right-hand view and odd ones (1, 3 …) hide
				// it, decided again on every bind because the row may be recycled.
				if(position % 2 != 0)
				{
					holder.right.setVisibility(View.INVISIBLE);
				}else
					holder.right.setVisibility(View.VISIBLE);
				
	            holder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Returns without acting when Tools.isFastDoubleClick(500) reports a
						// repeated tap.
						if(Tools.isFastDoubleClick(500)) return;
						// Only a disabled entry that is not yet added shows menu.remark instead of
						// toggling; an added entry can be removed even when disabled.
						if(!menu.enabled && !menu.isAdd)
						{
							Utils.showDialog(FunctionActivity.this, menu.remark, getString(R.string.prompt), null);
						}else
						{
							// The icon is chosen from menu.isAdd as read before optMenu runs, so
							// it shows the opposite state: an added entry gets the add icon.
							if(menu.isAdd)
							{
								holder.btn.setImageResource(R.drawable.function_add_btn);
							}
				            else 
				            {
				            	holder.btn.setImageResource(R.drawable.function_del_btn);
				            }
							
								isChanged = true;
					            Tools.setGone(holder.btn);
					            Tools.setVisible(holder.btn);
					            
					            menuService.optMenu(menu);
						}
					}
				});
			}catch (Exception e) {
				Tools.printStackTrace(FunctionActivity.this, e);
			}
            
            return convertView;
		}
        
        private class ViewHolder
		{
			ImageView iv;
			ImageButton btn;
			View right;
			TextView tv_title;
		}
    }
	
	/**
	 * 恢复默认回调函数
	 */
	@Override
	public void TbSubmit() {
		final Dialog mDialog = Tools.getDialog(this, new Runnable() {
			@Override
			public void run() {
				Utils.showProgressDialog(FunctionActivity.this, "请稍等", "正在恢复菜单初始化设置...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try
						{
							// When the service reports failure, the return still passes through
							// finally, so the progress dialog closes and the screen stays open
							// unchanged.
							if(!menuService.resumeDefault()) return;
							
							for(Menun menu : menuList)
							{
								menu.isAdd = menu.isDesktop;
							}
							
							menuService.saveMenuToLocation();
							isChanged = true;
							
							// Relaunching through IntentActivityRefresh with this class name and
							// then finishing gives a fresh instance that reloads the menu list.
							Bundle mBundle = new Bundle();
							mBundle.putString("intentActivityRefresh", FunctionActivity.this.getClass().getName());
							Utils.startActivity(FunctionActivity.this, IntentActivityRefresh.class, mBundle);
							
							FunctionActivity.this.finish();
								
						}catch (Exception e) {
							Tools.printStackTrace(FunctionActivity.this, e);
						}finally{
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}},null);
		((TextView) mDialog.findViewById(R.id.tv_title)).setText("您确定恢复初始化设置?");
		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Only calls refreshPanel when something was toggled or restored.
		if(isChanged)
		{
			SchoolActivity3.refreshPanel(this, 3);
		}
		
		super.onDestroy();
	}
}
