/*
 * Shows one weekday's menu as a grid with three cells per meal row, where flat position p maps to
 * row p / 3 and column p % 3 of result. The first time the page becomes visible, or again after a
 * failed load, a worker thread fetches the rows and builds the meal names, and mHandler then
 * refreshes the grid on the main thread and builds the meal-name bar beside it. In edit mode,
 * tapping a cell opens a dialog to enter a dish name and optionally pick a photo. The hosting
 * activity returns the picked file through obtainPicturesCall and onAddPhoto, confirming starts
 * AddFoodThread, and its success message makes onAddFood fill the cell. recordAddPhotoIndex,
 * newPhotoFile and dialog carry one add operation across these steps and are cleared after success
 * or cancel.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.recipes.Recipes;
import com.selritia.jxhd.client.yeb.datamodel.recipes.RecipesAdd;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;

import java.io.File;
import java.util.ArrayList;

public class NewRecipseDailyFragment extends Fragment {
	private View contentView;
	/**
	 * Host activity, captured in onAttach and used as the context for the meal-name labels.
	 */
	private NewRecipseDailyActivity activity;

	private NLGrid gv;
	/**
	 * One inner list per meal, each holding the entries for that meal's three grid columns.
	 */
	private ArrayList<ArrayList<Recipes>> result = new ArrayList<ArrayList<Recipes>>();
	/**
	 * Meal names, taken from the first entry of each row in result.
	 */
	private ArrayList<String> fNames = new ArrayList<String>();

	private int dayInWeek;

	private boolean isInEditMode = false;

	private Dialog dialog;
	/**
	 * Flat grid position of the cell being edited, or -1 when no add is in progress.
	 */
	private int recordAddPhotoIndex = -1;
	private LinearLayout llFoodBar;
	private RecipesService service = new RecipesService();
	private AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
	public ObtainPicturesCall obtainPicturesCall;// used by the hosting activity in onActivityResult
	private final int ADD_FOOD_SUCCESS = 10;
	private final int ADD_FOOD_FAIL = -10;
	private final int GET_FOODLIST_SUCCESS = 20;
	private final int GET_FOODLIST_FAIL = -20;
	private final int DEL_FOOD = -30;
	/**
	 * Runs on the main thread and receives the outcomes of the load, add and delete worker
	 * threads.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_FOOD_SUCCESS:
				Utils.dismissProgressDialog();
				Utils.showToast("添加成功");
				// The dialog has been dismissed but is still referenced, so the typed name is read
				// back from it, and msg.obj carries the new photo id set by AddFoodThread.
				onAddFood(((EditText) dialog.findViewById(R.id.edit_food_name)).getText().toString(),
						msg.obj.toString());
				break;
			case ADD_FOOD_FAIL:
				Utils.dismissProgressDialog();
				Utils.showToast("添加失败");
				break;

			case GET_FOODLIST_SUCCESS:
				Utils.dismissProgressDialog();
				foodAdapter.notifyDataSetChanged();
				initMealNameBar(fNames, null);
				break;

			case GET_FOODLIST_FAIL:
				Utils.dismissProgressDialog();
				Utils.showToast("获取食谱失败");
				break;

			case DEL_FOOD:
				foodAdapter.notifyDataSetChanged();
				break;
			}
			return false;
		}
	});

	BaseAdapter foodAdapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// For example, position 7 reads row 2, column 1.
			return result == null ? null : result.get(position / 3).get(position % 3);
		}

		@Override
		public int getCount() {
			// Each inner list must hold at least 3 entries, or getItem throws. A failed load leaves
			// result null, which shows no cells.
			return result == null ? 0 : result.size() * 3;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipesdaliy_gv_day_item_new,
						parent, false);
				holder = new ViewHolder();
				holder.fl_content = (FrameLayout) convertView.findViewById(R.id.frame);
				holder.tvFoodName = (TextView) convertView.findViewById(R.id.tv_food_name);
				holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
				holder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// In edit mode, a cell with a photo shows its image (or the empty background) and a
			// delete button, and a cell without one shows the add placeholder. Outside edit mode,
			// the delete button is hidden and cells without a photo hide their frame.
			final Recipes recipes = (Recipes) getItem(position);
			holder.tvFoodName.setText(recipes.Name);
			if (isInEditMode) {
				if (recipes.PhotoId != 0) {
					if (!TextUtils.isEmpty(recipes.Url)) {
						AsyncImageLoader.load(holder.img, recipes.Url, options);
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
				if (recipes.PhotoId != 0) {
					holder.fl_content.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(recipes.Url)) {
						AsyncImageLoader.load(holder.img, recipes.Url, options);
					} else {
						holder.img.setImageResource(R.drawable.empty_food_bg);
					}

				} else {
					holder.fl_content.setVisibility(View.INVISIBLE);
				}
			}

			// Listeners are rebound on every getView so a recycled view acts on its current
			// position and entry.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.deleteConfiremDialog(getActivity(), new Runnable() {

						@Override
						public void run() {
							new Thread(new Runnable() {

								@Override
								public void run() {
									// The delete call runs off the main thread, and on success the
									// slot is replaced with a new Recipes and DEL_FOOD refreshes
									// the grid. If the call returns false, nothing changes and no
									// message is sent.
									if (service.delRecipesPictrue(recipes.PhotoId + "")) {
										result.get(position / 3).set(position % 3, new Recipes());
										mHandler.sendEmptyMessage(DEL_FOOD);
									}
								}
							}).start();
						}
					}, null);

				}
			});

			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode the tap opens the add dialog for this cell, and otherwise it
					// opens the image viewer when the entry has a Url.
					if (isInEditMode) {

						// Remembered so AddFoodThread can derive the meal number and onAddFood
						// knows which slot to replace.
						recordAddPhotoIndex = position;

						dialog = new Dialog(getActivity(), R.style.pop_dialog_choose);
						View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.jjj_add_recipse, null);
						dialog.setContentView(dialogView);
						final EditText editText = (EditText) dialog.findViewById(R.id.edit_food_name);

						dialog.findViewById(R.id.btn_add_photo).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The picture helper is created once and kept, because the
								// activity reaches it through the public field when the picker
								// returns.
								if (obtainPicturesCall == null) {
									obtainPicturesCall = new ObtainPicturesCall(getActivity());
								}
								obtainPicturesCall.showAlertDialog();
							}
						});

						dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(editText.getText())) {
									Tools.hideSoftInput(getActivity(), editText);
									Utils.showProgressDialog(getActivity(), "请稍候", "正在添加...");
									// The dialog is only dismissed, not discarded, because
									// ADD_FOOD_SUCCESS later reads the name field from it.
									dialog.dismiss();

									if (recipes.PhotoId != 0) {
										new AddFoodThread(editText.getText().toString(), recipes.PhotoId,
												recipes.RecipeId).start();
									} else {
										new AddFoodThread(editText.getText().toString(), 0, recipes.RecipeId).start();
									}
								} else {
									Utils.showToast("...请填写菜名...");
								}
							}
						});

						dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancelling clears the add state so a later success or photo
								// cannot attach to this cell.
								recordAddPhotoIndex = -1;
								newPhotoFile = null;
								dialog.dismiss();
							}
						});

						Tools.setDialogFullWidth(dialog, R.id.ll_main);
						dialog.show();
					} else {
						if (!TextUtils.isEmpty(((Recipes) getItem(position)).Url)) {
							Utils.lookViewImage(getActivity(), ((Recipes) getItem(position)).Url, 0);
						}
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tvFoodName;
			Button btn;
			ImageView img;
			FrameLayout fl_content;
		}
	};

	public NewRecipseDailyFragment() {
	}

	/**
	 * The day is also stored in the arguments, because a fragment recreated through the
	 * no-argument constructor gets it back in onCreate.
	 */
	public NewRecipseDailyFragment(int dayInWeek) {
		super();
		this.dayInWeek = dayInWeek;
		Bundle args = new Bundle();
		args.putInt("dayInWeek", dayInWeek);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dayInWeek = getArguments().getInt("dayInWeek");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (NewRecipseDailyActivity) getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and reused when the pager rebuilds this page, and
		// onDestroyView detaches it from its old parent so it can be attached again.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.recipesdaliy_item2_new, container, false);
			llFoodBar = (LinearLayout) contentView.findViewById(R.id.daily_index);

		}
		return contentView != null ? contentView : super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		((ViewGroup) contentView.getParent()).removeView(contentView);
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads only when the page is shown and holds no data, which covers both the first visit
		// and a visit after a failed load.
		if (isVisibleToUser && (result == null || result.size() == 0)) {
			loadFoodList();
			foodAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gv = (NLGrid) view.findViewById(R.id.gv_recipes);
		gv.setAdapter(foodAdapter);
	}

	/**
	 * 模式切换回调方法
	 * 
	 * @param newMode
	 */
	public void onModeChange(boolean newMode) {
		isInEditMode = newMode;

		// Setting the adapter again redraws every cell in the new mode. Before the view exists gv
		// is null, but the stored mode is still used when cells are first drawn.
		if (gv != null) {
			gv.setAdapter(foodAdapter);
		}
	}

	private void loadFoodList() {
		Utils.showProgressDialog(getActivity(), "正在加载食谱...", "请稍候");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sunday is stored as 7 but sent to the service as 0, and result is replaced on
				// this worker thread.
				result = service.getDayFood(dayInWeek == 7 ? 0 : dayInWeek);

				if (result != null) {
					mHandler.sendEmptyMessage(GET_FOODLIST_SUCCESS);
					fNames = new ArrayList<String>();
					for (int i = 0; i < result.size(); i++) {
						// Each meal's name comes from the first entry in its row.
						fNames.add(result.get(i).get(0).MealName);
					}
				} else {
					mHandler.sendEmptyMessage(GET_FOODLIST_FAIL);
				}

			}
		}).start();
	}

	private void initMealNameBar(final ArrayList<String> fNames, final int[] colors) {

		gv.postDelayed(new Runnable() {

			@Override
			public void run() {
				// reads the current meal names when the delayed task runs
				ArrayList<String> names = NewRecipseDailyFragment.this.fNames;
				// A width of -2 is wrap-content, and the height splits the grid evenly across the
				// meal rows so each name lines up with its row, for example a 600 px grid with 3
				// rows gives 200 px each.
				int width = -2;
				int height = gv.getHeight() / result.size();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height, 1);
				for (int i = 0; i < names.size(); i++) {
					TextView tv = new TextView(activity);
					tv.setLayoutParams(params);
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(Color.BLACK);
					tv.setText(names.get(i));
					llFoodBar.addView(tv);
				}

			}
		}, 500);

	}

	private File newPhotoFile;

	/**
	 * Called by the activity after the picker returns. It keeps the file for the upload and
	 * previews it at 300 by 300 in the add dialog, which must already be open.
	 */
	public void onAddPhoto(File targetFile) {
		this.newPhotoFile = targetFile;
		AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		options.height = 300;
		options.width = 300;
		AsyncImageLoader.load((ImageView) dialog.findViewById(R.id.img_food_img), newPhotoFile.getAbsolutePath(),
				options);
	}

	/**
	 * Uploads one dish: the name, the picked file (null if none was chosen), the photo and recipe
	 * ids, the meal number recordAddPhotoIndex / 3 + 1 (index 4 gives meal 2) and the raw
	 * dayInWeek.
	 */
	class AddFoodThread extends Thread {

		private String mFoodName;
		private long photoId;
		private long recipeId;

		public AddFoodThread(String foodName, long photoId, long mRecipeId) {
			this.mFoodName = foodName;
			this.recipeId = mRecipeId;
			this.photoId = photoId;
		}

		@Override
		public void run() {
			super.run();

			RecipesAdd recipesAdd = service.addRecipesData(newPhotoFile, photoId + "", recipeId + "",
					mFoodName, recordAddPhotoIndex / 3 + 1, dayInWeek);
			if (recipesAdd != null) {
				Message message = Message.obtain();
				message.what = ADD_FOOD_SUCCESS;
				// The server's photo id for the new dish travels to the handler as the message
				// object.
				message.obj = recipesAdd.PhotoId;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendEmptyMessage(ADD_FOOD_FAIL);
			}
		}

	}

	/**
	 * Builds the local entry from the typed name and server photo id, using the local file path as
	 * Url so the grid shows the new picture without reloading. It then puts the entry in the
	 * recorded slot and clears the add state.
	 */
	private void onAddFood(String foodName, String photoId) {
		Recipes recipes = new Recipes();
		recipes.Name = foodName;
		recipes.PhotoId = Long.parseLong(photoId);
		if (newPhotoFile != null) {
			recipes.Url = newPhotoFile.getAbsolutePath();
		} else {
			recipes.Url = "";
		}
		result.get(recordAddPhotoIndex / 3).set(recordAddPhotoIndex % 3, recipes);
		recordAddPhotoIndex = -1;
		newPhotoFile = null;
		foodAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
