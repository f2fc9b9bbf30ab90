/*
 * Shows one day's recipe as a grid in which each meal row holds three food slots, fetching the
 * day's meals from RecipesService on a background thread the first time the page becomes visible.
 * Worker threads post their results to mHandler, which fills foodListList and refreshes
 * foodAdapter. In edit mode, tapping a slot opens an add dialog. The slot index is kept in
 * recordAddPhotoIndex and an optional photo is kept in newPhotoFile through onAddPhoto, and
 * AddFoodThread uploads both before onAddFood writes the new FoodAttribute into that slot.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.recipes.FoodAttribute;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesAdd;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesDate;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecipseDailyFragment extends Fragment {

	private JJJRecipseDailyActivity activity;
	private View contentView;
	private GridView gv;

	/**
	 * mFoodCount is the number of meal rows, mDayInWeek is passed to every service call, and
	 * mContentHeight is split evenly among the rows.
	 */
	private int mFoodCount, mDayInWeek, mContentHeight;

	/**
	 * One list per meal in the order breakfast, lunch, high tea, dinner, supper, cut to mFoodCount
	 * entries. Grid position p maps to list p / 3, index p % 3, so position 7 is row 2, slot 1.
	 */
	private ArrayList<List<FoodAttribute>> foodListList = new ArrayList<List<FoodAttribute>>();
	private boolean isInEditMode = false;
	private Dialog dialog;
	private RecipesService service = new RecipesService();

	private AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
	/**
	 * A value of -1 means no slot is being edited. It is set when the add dialog opens and reset
	 * on cancel or after a successful add.
	 */
	private int recordAddPhotoIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFoodCount = getArguments().getInt("foodCount");
		mDayInWeek = getArguments().getInt("dayInWeek");
		mContentHeight = getArguments().getInt("contentHeight");
	}

	/**
	 * The system re-creates fragments through this no-argument constructor, so the fields are then
	 * restored from the arguments in onCreate.
	 */
	public RecipseDailyFragment() {
	}

	/**
	 * The fields are set here and kept in the arguments, from which onCreate sets them again when
	 * the fragment is re-created, so mFoodCount must be positive before the grid is drawn. It is
	 * used as a divisor for the row height.
	 */
	public RecipseDailyFragment(int foodCount, int dayInWeek, int contentHeight) {
		mFoodCount = foodCount;
		mDayInWeek = dayInWeek;
		mContentHeight = contentHeight;
		Bundle args = new Bundle();
		args.putInt("foodCount", foodCount);
		args.putInt("dayInWeek", dayInWeek);
		args.putInt("contentHeight", contentHeight);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a JJJRecipseDailyActivity, or the cast throws ClassCastException.
		this.activity = (JJJRecipseDailyActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned again on later calls, so the grid and
		// its adapter survive the view being destroyed and re-created.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.jjj_recipesdaliy_item2,
					container, false);
		}
		return contentView != null ? contentView : super.onCreateView(inflater,
				container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		((ViewGroup) contentView.getParent()).removeView(contentView);
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The list is fetched only when the page becomes visible and nothing has been loaded, so
		// swiping back to it does not fetch again. The refresh that shows the data happens later
		// in mHandler.
		if (isVisibleToUser&&(foodListList==null||foodListList.size()==0)) {
			loadFoodList();
			foodAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gv = (GridView) view.findViewById(R.id.gv_recipes);
		gv.setAdapter(foodAdapter);
	}

	/**
	 * Setting the adapter again makes every visible cell run getView with the new mode flag.
	 */
	public void onModeChange(boolean isInEditMode) {
		this.isInEditMode = isInEditMode;
		if (gv != null)
			gv.setAdapter(foodAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadFoodList() {
		// The progress dialog shown here is dismissed by mHandler in both the success and the
		// failure case.
		com.selritia.jxhd.client.yeb.util.Utils.showProgressDialog(
				getActivity(), "正在加载食谱...", "请稍候");
		new Thread(new Runnable() {

			@Override
			public void run() {
				RecipesDate result = service.getRecipesDates(mDayInWeek);
				if (result != null) {
					Message msg = Message.obtain();
					msg.what = GET_FOODLIST_SUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(GET_FOODLIST_FAIL);
				}
			}
		}).start();
	}

	public ObtainPicturesCall obtainPicturesCall;
	private File newPhotoFile;

	BaseAdapter foodAdapter = new BaseAdapter() {

		class ViewHolder {
			Button btn;
			TextView tvFoodName;
			ImageView img;
			FrameLayout fl_content;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.jjj_recipesdaliy_gv_item, parent, false);

				// All cells share one params object, created on first use. Each row gets
				// mContentHeight / mFoodCount pixels by integer division, so 1000 / 3 gives 333.
				if (params == null) {
					params = new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							mContentHeight / mFoodCount);
				}

				convertView.setLayoutParams(params);

				holder = new ViewHolder();
				holder.fl_content = (FrameLayout) convertView
						.findViewById(R.id.frame);
				holder.tvFoodName = (TextView) convertView
						.findViewById(R.id.tv_food_name);
				holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
				holder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FoodAttribute bean = (FoodAttribute) getItem(position);
			holder.tvFoodName.setText(bean.getName());

			// In edit mode, a slot with a photo id shows its picture, or a placeholder when it has
			// no url, together with the delete button. An empty slot shows the add image instead.
			// Outside edit mode, an empty slot hides its whole frame.
			if (isInEditMode) {
				if (!TextUtils.isEmpty(bean.getPhotoId())) {
					if (!TextUtils.isEmpty(bean.getUrl())) {
						AsyncImageLoader.load(holder.img, bean.getUrl(),
								options);
					} else {
						holder.img.setImageResource(R.drawable.empty_food_bg);
					}
					holder.btn.setVisibility(View.VISIBLE);
				} else {
					holder.img.setImageResource(R.drawable.recipes_food);
					holder.btn.setVisibility(View.INVISIBLE);
				}

			} else {
				holder.btn.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(bean.getPhotoId())) {
					holder.fl_content.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(bean.getUrl())) {
						AsyncImageLoader.load(holder.img, bean.getUrl(),
								options);
					} else {
						holder.img.setImageResource(R.drawable.empty_food_bg);
					}
				} else {
					holder.fl_content.setVisibility(View.INVISIBLE);
				}
			}

			// Listeners are bound again on every call, because a recycled view may now stand for a
			// different position.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					com.selritia.jxhd.client.yeb.util.Tools
							.deleteConfiremDialog(getActivity(),
									new Runnable() {
										@Override
										public void run() {
											// The slot is cleared locally only when the server
											// reports the delete as successful, by putting a new
											// FoodAttribute at row position / 3, slot position %
											// 3.
											if (service
													.delRecipesPictrue(((FoodAttribute) getItem(position))
															.getPhotoId())) {
												foodListList.get(position / 3)
														.set(position % 3,
																new FoodAttribute());
												foodAdapter
														.notifyDataSetChanged();
											}
										}
									}, null);
				}
			});

			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isInEditMode) {
						// The tapped position is stored before the dialog opens, because
						// AddFoodThread and onAddFood both read it to find the target slot.
						recordAddPhotoIndex = position;
						dialog = new Dialog(getActivity(),
								R.style.pop_dialog_choose);
						View dialog_view = LayoutInflater.from(getActivity())
								.inflate(R.layout.jjj_add_recipse, null);
						dialog.setContentView(dialog_view);

						final EditText editText = (EditText) dialog
								.findViewById(R.id.edit_food_name);

						dialog.findViewById(R.id.btn_add_photo)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The picture chooser is created on first use and reused
										// for later dialogs.
										if (obtainPicturesCall == null) {
											obtainPicturesCall = new ObtainPicturesCall(
													getActivity());
										}
										obtainPicturesCall.showAlertDialog();
									}
								});

						dialog.findViewById(R.id.btn_yes).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// A blank name shows a toast and leaves the dialog open.
										// Otherwise the keyboard is hidden, and the progress
										// dialog shown here is dismissed by mHandler when the
										// upload ends.
										if (!TextUtils.isEmpty(editText
												.getText())) {

											com.selritia.jxhd.client.yeb.util.Tools
													.hideSoftInput(
															getActivity(),
															editText);

											com.selritia.jxhd.client.yeb.util.Utils
													.showProgressDialog(
															getActivity(),
															"请稍候", "正在添加...");
											new AddFoodThread(editText
													.getText().toString())
													.start();
										} else {
											com.selritia.jxhd.client.yeb.util.Utils
													.showToast("...请填写菜名...");
										}
									}
								});

						dialog.findViewById(R.id.btn_no).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Log.e("recordAddPhotoIndex-btn_no",
												recordAddPhotoIndex + "");
										// Cancelling clears the chosen slot and photo so the next
										// dialog starts without them.
										recordAddPhotoIndex = -1;
										newPhotoFile = null;
										dialog.dismiss();
									}
								});

						com.selritia.jxhd.client.yeb.util.Tools
								.setDialogFullWidth(dialog, R.id.ll_main);

						dialog.show();

					} else if (!TextUtils.isEmpty(((FoodAttribute) getItem(position))
							.getUrl())) {
						com.selritia.jxhd.client.yeb.util.Utils
								.lookViewImage(
										getActivity(),
										((FoodAttribute) getItem(position))
												.getUrl(), 0);
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Each meal row holds three food slots.
		@Override
		public Object getItem(int position) {
			return foodListList == null ? null : foodListList.get(position / 3)
					.get(position % 3);
		}

		@Override
		public int getCount() {
			// Three cells per meal row, so five meals give 15 cells.
			return foodListList.size() * 3;
		}
	};

	private final int ADD_FOOD_SUCCESS = 10;
	private final int ADD_FOOD_FAIL = -10;
	private final int GET_FOODLIST_SUCCESS = 20;
	private final int GET_FOODLIST_FAIL = -20;
	/**
	 * A Handler built without a Looper is bound to the thread that creates the fragment. Messages
	 * posted by worker threads are therefore handled on that thread, where views may be touched.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_FOOD_SUCCESS:
				com.selritia.jxhd.client.yeb.util.Utils.dismissProgressDialog();

				com.selritia.jxhd.client.yeb.util.Utils.showToast("添加成功");
				// The food name is read back from the add dialog's EditText, which is still open
				// at this point, and the photo id arrives in msg.obj.
				onAddFood(
						((EditText) dialog.findViewById(R.id.edit_food_name))
								.getText().toString(), msg.obj.toString());
				break;
			case ADD_FOOD_FAIL:
				com.selritia.jxhd.client.yeb.util.Utils.dismissProgressDialog();
				com.selritia.jxhd.client.yeb.util.Utils.showToast("添加失败");
				break;
			case GET_FOODLIST_SUCCESS:
				com.selritia.jxhd.client.yeb.util.Utils.dismissProgressDialog();
				// The result is kept because AddFoodThread later needs its recipe id. Meals are
				// added by index in order, so with mFoodCount 3 the rows are breakfast, lunch and
				// high tea.
				recipesDate = (RecipesDate) msg.obj;
				if (mFoodCount > 0)
					foodListList.add(0, recipesDate.getBreakfastList());
				if (mFoodCount > 1)
					foodListList.add(1, recipesDate.getLunchList());
				if (mFoodCount > 2)
					foodListList.add(2, recipesDate.getHightTeaList());
				if (mFoodCount > 3)
					foodListList.add(3, recipesDate.getDinnerList());
				if (mFoodCount > 4)
					foodListList.add(4, recipesDate.getSupperList());

				foodAdapter.notifyDataSetChanged();
				break;
			case GET_FOODLIST_FAIL:
				com.selritia.jxhd.client.yeb.util.Utils.dismissProgressDialog();
				com.selritia.jxhd.client.yeb.util.Utils.showToast("获取食谱失败");
				break;
			default:
				break;
			}

			return false;
		}
	});

	/**
	 * The add dialog must already be showing. The file is stored for the upload and also shown in
	 * the dialog's preview image.
	 */
	public void onAddPhoto(File file) {
		newPhotoFile = file;
		AsyncImageLoader.load(
				(ImageView) dialog.findViewById(R.id.img_food_img),
				newPhotoFile.getAbsolutePath(), options);
	}

	private RecipesDate recipesDate;
	private AbsListView.LayoutParams params;

	private void onAddFood(String foodName, String photoId) {
		FoodAttribute food = new FoodAttribute();
		food.setName(foodName);
		food.setPhotoId(photoId);
		// The local file path serves as the url, so the new picture shows without fetching it
		// again. Without a photo the url is empty, and getView then shows the placeholder for a
		// slot that has a photo id.
		if (newPhotoFile != null) {
			food.setUrl(newPhotoFile.getAbsolutePath());
		} else {
			food.setUrl("");
		}
		Log.e("recordAddPhotoIndex-onAddFood", recordAddPhotoIndex + "");
		// The slot is written in the same way getItem reads it, so recordAddPhotoIndex 4 replaces
		// row 1, slot 1.
		foodListList.get(recordAddPhotoIndex / 3).set(recordAddPhotoIndex % 3,
				food);
		recordAddPhotoIndex = -1;
		newPhotoFile = null;
		foodAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}

	/**
	 * run reads newPhotoFile, recordAddPhotoIndex and recipesDate when it runs, so these must stay
	 * unchanged until the upload result is handled.
	 */
	class AddFoodThread extends Thread {
		private String mFoodName;

		public AddFoodThread(String foodName) {
			mFoodName = foodName;
		}

		@Override
		public void run() {
			super.run();
			// The meal number is 1-based, computed as (recordAddPhotoIndex / 3) + 1, so position 7
			// is sent as meal 3.
			RecipesAdd result = service.addRecipesData(newPhotoFile, "0",
					recipesDate.getRecipeId(), mFoodName,
					(recordAddPhotoIndex / 3) + 1, mDayInWeek);
			if (result != null) {
				Message msg = Message.obtain();
				msg.what = ADD_FOOD_SUCCESS;
				msg.obj = result.PhotoId;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(ADD_FOOD_FAIL);
			}
		}

	}

}
