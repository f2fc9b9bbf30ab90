/*
 * Screen that lists Assess records in a sliding, expandable list, each row with six rank icons.
 * onCreate inflates assess_page_home, shows a toast and finishes the activity straight away.
 * initData loads the class's records on a worker thread into the shared assesses field and sends
 * what 1 to updateHandler. initListView binds AssessAdapter and routes taps on the six rank icons
 * to submitAddAssess. submitAddAssess flips one rank, posts all six ranks to AssessService and
 * sends what 2. The adapter and the click listener both read assesses by position, so the field
 * must be filled before either runs.
 */
package com.selritia.jxhd.client.yeb.activity.assess;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.assess.Assess;
import com.selritia.jxhd.client.yeb.service.AssessService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.customListView.ActionSlideExpandableListView;

import java.util.List;

public class AssessActivity extends BaseActivity{

	/**
	 * One service instance shared by the load thread and every submit thread.
	 */
	private AssessService service =new  AssessService(); 
	/**
	 * Written by the load thread and read on the UI thread by the adapter and the click listener;
	 * it stays null until a load succeeds, and getCount reports that as an empty list.
	 */
	private List<Assess> assesses;
	private AssessAdapter adapter;
	ActionSlideExpandableListView mListView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assess_page_home);
		
		Utils.showToast("点评功能正在开发中,请稍等");
		// finish() ends the activity right after onCreate returns, so the toast is the only thing
		// the user sees of this screen.
		finish();
	}
	
	private void initListView() {

		mListView = (ActionSlideExpandableListView)findViewById(R.id.aListView);
		adapter = new AssessAdapter();

		mListView.setAdapter(adapter);

		// The six ids after the listener are the rank icons whose clicks are reported;
		// submitAddAssess matches clickedView against the same six ids to choose which rank to
		// flip.
		mListView
				.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(View itemView, View clickedView,
							int position) {
						
						AssessAdapter.ViewHolder holder = (AssessAdapter.ViewHolder) itemView.getTag();
						final Assess item;
						
						// position indexes assesses directly, the same list getView draws from, so
						// the tapped row and the submitted record agree.
						item = assesses.get(position);

						submitAddAssess(item,clickedView);

					}
				}, R.id.img_disciplineRank, R.id.img_restRank, R.id.img_dietRank, R.id.img_hygieneRank, R.id.img_civilizationRank, R.id.img_laborRank);
	}

	private void initData() {
		// The dialog stays up until updateHandler handles what 1, which this method sends only
		// when the load succeeds.
		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					updateHandler.obtainMessage(1);
					
					long classId = UserInfoService.CurrentClassId;
					// Loads the list for the class in UserInfoService.CurrentClassId; the isError
					// flag on the result decides between the top bar's reload path and publishing
					// the list.
					PageData pageData = service.getATeacherList(
							Integer.MAX_VALUE, 1,classId);

					if (pageData.isError) {
						AssessActivity.this.mNLTopbar.doErrorReload();
						return;
					}else{
						// The list is assigned before the message is sent, so the refresh on the
						// UI thread sees the new data.
						assesses = pageData.getList();
						updateHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Any exception from the service or from reading the result is logged under
					// the AssessActivity tag and nothing else happens.
					Log.e("AssessActivity", e.getMessage(), e);
				}				
			}
		}).start();
	}

	/**
	 * 提交点评
     * @param item 点评项目
     * @param clickedView 被点击的点评图标
     */
	private void submitAddAssess(Assess item,View clickedView) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Snapshot of all six ranks before the flip; the local copy of the clicked
					// rank is reused to undo the flip if submitAssess returns false.
					int one = item.getDisciplineRank();
					int two = item.getRestRank();
					int three = item.getDietRank();
					int four = item.getHygieneRank();
					int five = item.getCivilizationRank();
					int six =item.getLaborRank();

					// Only the rank whose icon id matches clickedView is flipped: 0 becomes 1 and
					// any other value becomes 0. For example, a rest rank of 1 turns into 0 while
					// the other five keep their values.
					if(clickedView.getId()==R.id.img_disciplineRank){
					    one = (one == 0)?1:0;
						item.setDisciplineRank(one);
				    }else if(clickedView.getId()==R.id.img_restRank){
						two = (two == 0)?1:0;
						item.setRestRank(two);
				    }else if(clickedView.getId()==R.id.img_dietRank){
						three = (three == 0)?1:0;
						item.setDietRank(three);
				    }else if(clickedView.getId()==R.id.img_hygieneRank){
						four = (four == 0)?1:0;
						item.setHygieneRank(four); 
				    }else if(clickedView.getId()==R.id.img_civilizationRank){
						five = (five == 0)?1:0;
						item.setCivilizationRank(five);
				    }else if(clickedView.getId()==R.id.img_laborRank){
						six = (six == 0)?1:0;
						item.setLaborRank(six);
					}

					// count is the sum of the six ranks after the flip, e.g. ranks 1,0,1,1,0,0
					// give 3; it is sent along with the ranks and stored on item only on success.
					int count = item.getDisciplineRank() + item.getRestRank()
							+ item.getDietRank() + item.getHygieneRank()
							+ item.getCivilizationRank() + item.getLaborRank();



					// Sends the evaluation id, the user id, the current class id, all six ranks
					// (not just the changed one) and the computed count.
					boolean isSuccess = service.submitAssess(item.getEvaluationId(), 
							item.getUserId(), UserInfoService.CurrentClassId,
							item.getDisciplineRank(), item.getRestRank(), 
							item.getDietRank(), item.getHygieneRank(),
							item.getCivilizationRank(), item.getLaborRank(), count);
					
					if (isSuccess) {
						MyApp.toastMakeTextLong("点评成功！");
						// The count is stored only after the server accepts; what 2 then redraws
						// the row icons and the count text.
						item.setCount(count);
						updateHandler.sendEmptyMessage(2);
						
					} else {
						MyApp.toastMakeTextLong("点评失败！");

						// revert the toggled rank
						if(clickedView.getId() == R.id.img_disciplineRank){
						    // Flipping the already-flipped local again restores an original 0 or
						    // 1; an original value such as 2 was flipped to 0 and comes back as 1.
						    one = (one == 0)?1:0;
							item.setDisciplineRank(one);
					    }else if(clickedView.getId()==R.id.img_restRank){
							two = (two == 0)?1:0;
							item.setRestRank(two);
					    }else if(clickedView.getId()==R.id.img_dietRank){
							three = (three == 0)?1:0;
							item.setDietRank(three);
					    }else if(clickedView.getId()==R.id.img_hygieneRank){
							four = (four == 0)?1:0;
							item.setHygieneRank(four); 
					    }else if(clickedView.getId()==R.id.img_civilizationRank){
							five = (five == 0)?1:0;
							item.setCivilizationRank(five);
					    }else if(clickedView.getId()==R.id.img_laborRank){
							six = (six == 0)?1:0;
							item.setLaborRank(six);
						}
						
					}
				} catch (Exception e) {
					// If an exception is thrown, including one from submitAssess, it is only
					// logged, and the flipped rank stays on item with no toast or redraw.
					Log.e("AssessActivity", e.getMessage(), e);
				}
			}
		}).start();
		
		
	}

	/**
	 * The Handler is created on the UI thread along with the activity, so messages from the worker
	 * threads are handled on the main looper, where the adapter may be touched.
	 */
	protected Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 ends a load (dismiss the dialog, then refresh); what 2 follows a successful
			// submit and only refreshes.
			if(msg.what==1){
				Utils.dismissProgressDialog();
				adapter.notifyDataSetChanged();
			}else if(msg.what ==2){
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Builds one row per Assess from the enclosing activity's assesses field and reuses inflated
	 * rows through a ViewHolder kept as the view tag.
	 */
	class AssessAdapter extends BaseAdapter{

		private  AsyncImageLoader.LoaderImageOptions options;
		
		public AssessAdapter(){			
			// The options are built once and shared by every row: avatars load with rounded
			// corners, sized by Tools.dip2px(72.0F) in both dimensions, and fall back to
			// default_user_photo.
			options = new AsyncImageLoader.LoaderImageOptions();
			options.defaultPhoto = R.drawable.default_user_photo;
			options.isRoundCorner = true;
			options.width = Tools.dip2px(72.0F);
			options.height = Tools.dip2px(72.0F);
		}
		
		@Override
		public int getCount() {
			return (assesses == null) ? 0 : assesses.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Assess, so code that needs the record
			// reads assesses.get(position), as the click listener does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			Assess assess = assesses.get(position);
			
			// Inflation and the findViewById lookups happen only for a new row; a recycled row
			// gets its holder back from the tag set below.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)AssessActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.assess_teacher, null);
				
				holder = new ViewHolder();
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tvCount = (TextView)convertView.findViewById(R.id.txt_count);
				holder.tvClass = (TextView)convertView.findViewById(R.id.tv_class);
				holder.tv_addtime = (TextView)convertView.findViewById(R.id.tv_addtime);
				
				holder.img_disciplineRank = (ImageView)convertView.findViewById(R.id.img_disciplineRank);
				holder.img_restRank = (ImageView)convertView.findViewById(R.id.img_restRank);
				holder.img_dietRank = (ImageView)convertView.findViewById(R.id.img_dietRank);
				holder.img_hygieneRank = (ImageView)convertView.findViewById(R.id.img_hygieneRank);
				holder.img_civilizationRank = (ImageView)convertView.findViewById(R.id.img_civilizationRank);
				holder.img_laborRank = (ImageView)convertView.findViewById(R.id.img_laborRank);
				
				// The action click listener casts this same tag back to AssessAdapter.ViewHolder.
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			AsyncImageLoader.load(holder.imgIcon, assess.getLogo(), options);
			holder.tvName.setText(assess.getUserName());
			holder.tv_addtime.setText(assess.getAddTime());
			holder.tvClass.setText(assess.getDepartmentName());
			// The count is joined to a fixed suffix, e.g. a count of 3 shows as "3个评价".
			holder.tvCount.setText(assess.getCount() + "个评价");
			
			// Each icon shows assess_sign when its rank is exactly 1 and assess_sign_press for any
			// other value, so 0 and any other value look the same.
			holder.img_disciplineRank.setBackgroundResource((assess.getDisciplineRank() == 1) ? R.drawable.assess_sign : R.drawable.assess_sign_press);
			holder.img_restRank.setBackgroundResource((assess.getRestRank() == 1) ? R.drawable.assess_sign : R.drawable.assess_sign_press);
			holder.img_dietRank.setBackgroundResource((assess.getDietRank() == 1) ? R.drawable.assess_sign : R.drawable.assess_sign_press);
			holder.img_hygieneRank.setBackgroundResource((assess.getHygieneRank() == 1) ? R.drawable.assess_sign : R.drawable.assess_sign_press);
			holder.img_civilizationRank.setBackgroundResource((assess.getCivilizationRank() == 1) ? R.drawable.assess_sign : R.drawable.assess_sign_press);
			holder.img_laborRank.setBackgroundResource((assess.getLaborRank() == 1) ? R.drawable.assess_sign : R.drawable.assess_sign_press);

			return convertView;
		}
		
		
		public final class ViewHolder{
			public ImageView imgIcon;
			public TextView tvName;
			public TextView tvCount,tvClass,tv_addtime;
			public ImageView img_disciplineRank,img_restRank,img_dietRank,img_hygieneRank,img_civilizationRank,img_laborRank;

		}
	}

	
	/**
	 * Empties and releases the loaded list, then releases the adapter field; a still-attached
	 * adapter then reports 0 from getCount.
	 */
	public  void clear(){
		if(assesses != null){
			assesses.clear();
			assesses = null;
		}
		if(adapter != null){
			adapter = null;
		}
	}



}
