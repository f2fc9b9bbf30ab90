/*
 * Shows one assessment field, with its icon, name, rating radios, remark and attachment
 * thumbnails, in either an editing form (viewType 50) or a read-only display. setField picks the
 * icon, name and which parts are visible, and setFieldObservationViewValue then fills them from an
 * AssessmentCell. Call setField first, because the second method reads viewType to choose which
 * grid gets the adapter. Deleting a thumbnail goes from the item's delete icon, through a confirm
 * dialog and a background thread that calls GrowthFileApi, to deleteHandler. deleteHandler then
 * removes the attachment from assessment.attrLists and refreshes the shared ImageGridAdapter.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment.AssessmentCell;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

// 评价页面的观察项View
public class FieldObservationView extends LinearLayout
{

	// 控件
	private ImageView logoImage;

	private TextView fieldNameView;
	private NLGrid imageGrid;
	private AssessmentCell assessment;
	private ImageGridAdapter imageAdapter;
	private TextView ratingView;
	private RadioButton pendingRadio;
	private RadioButton goodRadio;
	private RadioButton excellentRadio;
	private RelativeLayout fieldArrowLayout;
	private RelativeLayout evaluationLayout;// 待提高 良好优秀view
	private LinearLayout editLayout;
	private ImageView editArrow;
	/**
	 * Tracks whether the edit panel is open; the click handler reads its new value from the
	 * arrow's selected state.
	 */
	private boolean expanded = false;
	private RadioGroup ratingGroup;

	private Integer[] fieldIcons =
	{ R.drawable.icon_field_language, R.drawable.icon_field_art, R.drawable.icon_field_health, R.drawable.icon_field_science, R.drawable.icon_field_society, };
	/**
	 * Field code shown by this view; setField maps 40, 41, 44, 42 and 43 to entries 0 to 4 of
	 * fieldIcons and fieldNames.
	 */
	private int fieldType = 40;
	private int viewType = 50;// 编辑还是显示
	private EmojiconTextView remarkView;
	private EmojiconEditText contentEdit;// 备注框
	private TextView ratingHintView;
	private NLGrid imageGridPortrait;
	private LayoutInflater inflater;

	private Context context;
	private Activity activity;

	public FieldObservationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated tree is wired and then added as this layout's only child.
		View rootView = inflater.inflate(R.layout.field_observation_view, null);
		findViews(rootView);
		bindListeners();
		addView(rootView);
	}

	private void bindListeners()
	{
		fieldArrowLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Flips the arrow's selected state and shows the edit panel when it becomes
				// selected, or hides it when it is cleared.
				expanded = !editArrow.isSelected();
				editArrow.setSelected(expanded);
				if (expanded)
				{
					editLayout.setVisibility(View.VISIBLE);
				} else
				{
					editLayout.setVisibility(View.GONE);
				}
			}
		});

	}

	private void findViews(View rootView)
	{
		contentEdit = (EmojiconEditText) rootView.findViewById(R.id.edit_content);
		fieldArrowLayout = (RelativeLayout) rootView.findViewById(R.id.rl_lingyu_arrow);

		evaluationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pingjia);
		editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
		editArrow = (ImageView) rootView.findViewById(R.id.iv_edit_arrow);
		ratingGroup = (RadioGroup) rootView.findViewById(R.id.rg_pingjia);

		logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);

		fieldNameView = (TextView) rootView.findViewById(R.id.tv_lingyu_name);
		ratingView = (TextView) rootView.findViewById(R.id.tv_pingjia);
		ratingHintView = (TextView) rootView.findViewById(R.id.tv_pingjia_);
		remarkView = (EmojiconTextView) rootView.findViewById(R.id.tv_shuoming_value);

		pendingRadio = (RadioButton) rootView.findViewById(R.id.rb_daitigao);
		goodRadio = (RadioButton) rootView.findViewById(R.id.rb_lianghao);
		excellentRadio = (RadioButton) rootView.findViewById(R.id.rb_youxiu);

		imageGrid = (NLGrid) rootView.findViewById(R.id.nl_gridview);
		imageGridPortrait = (NLGrid) rootView.findViewById(R.id.nl_gridview_p);
		// One adapter serves both grids; setFieldObservationViewValue attaches it to only one of
		// them.
		imageAdapter = new ImageGridAdapter();

	}

	/**
	 * index is a grid position. The attachment id is looked up only after the user confirms, so
	 * the list must not have changed in the meantime.
	 */
	private void deleteAttachment(final Object index)
	{
		ErrorHandler.showConfirmDialog(context, new Runnable()
		{
			@Override
			public void run()
			{
				// 删除附件
				deletePhoto(assessment.attrLists.get((Integer) index).attachmentId, (Integer) index);
			}
		}, null);
	}

	/**
	 * 删除照片成功后，从列表中移除对应的附件并刷新
	 */
	protected Handler deleteHandler = new Handler()
	{

		// A no-argument Handler posts to the looper of the thread that built this view, so list
		// removal and the adapter refresh run there and not on the network thread.
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case 1:

				// Unboxing to int makes remove() delete by position rather than by object
				// equality.
				int index = (Integer) msg.obj;
				assessment.attrLists.remove(index);
				imageAdapter.notifyDataSetChanged();

				break;
			}
		}
	};

	/**
	 * Field codes other than the five mapped ones leave the icon and name unchanged. fieldNames is
	 * declared at the end of the class, but as an instance field it is initialized before any
	 * constructor body runs. Any viewType other than 50 hides the radios, the edit panel and the
	 * expand arrow, and shows the rating text and the remark.
	 */
	public void setField(int fieldType_, int viewType_)
	{
		this.fieldType = fieldType_;
		if (this.fieldType == 40)
		{
			logoImage.setBackgroundResource(fieldIcons[0]);
			fieldNameView.setText(fieldNames[0]);

		} else if (this.fieldType == 41)
		{
			logoImage.setBackgroundResource(fieldIcons[1]);
			fieldNameView.setText(fieldNames[1]);
		} else if (this.fieldType == 44)
		{
			logoImage.setBackgroundResource(fieldIcons[2]);
			fieldNameView.setText(fieldNames[2]);
		} else if (this.fieldType == 42)
		{
			logoImage.setBackgroundResource(fieldIcons[3]);
			fieldNameView.setText(fieldNames[3]);
		} else if (this.fieldType == 43)
		{
			logoImage.setBackgroundResource(fieldIcons[4]);
			fieldNameView.setText(fieldNames[4]);
		}
		this.viewType = viewType_;
		if (this.viewType == 50)
		{
			ratingView.setVisibility(View.GONE);
			ratingHintView.setVisibility(View.GONE);
			evaluationLayout.setVisibility(View.GONE);
			remarkView.setVisibility(View.GONE);
			ratingGroup.setVisibility(View.VISIBLE);
		} else
		{
			ratingView.setVisibility(View.VISIBLE);
			evaluationLayout.setVisibility(View.VISIBLE);
			ratingHintView.setVisibility(View.VISIBLE);
			remarkView.setVisibility(View.VISIBLE);
			imageGridPortrait.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			fieldArrowLayout.setVisibility(View.GONE);
			ratingGroup.setVisibility(View.GONE);
		}
	}

	/* 删除照片 */
	public void deletePhoto(final int attachmentId, final int index)
	{
		// The API call runs off the calling thread. The finally block dismisses the dialog whether
		// deletion succeeds, fails or throws; only success sends message 1 to deleteHandler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					GrowthFileApi api = new GrowthFileApi();
					boolean deleteResult = api.deleteAttachment(attachmentId);
					if (deleteResult)
					{
						ToastUtil.show("删除照片成功！");
						Message message = deleteHandler.obtainMessage();
						message.what = 1;
						message.obj = index;
						deleteHandler.sendMessage(message);
					} else
					{
						ToastUtil.show("删除照片失败！");
					}
				} finally
				{
					DialogUtil.dismissDialog();
				}
			}
		}).start();
	}

	/****** gridView ******/
	private class ImageGridAdapter extends BaseAdapter
	{
		/**
		 * Thumbnails are requested at one third of the screen width.
		 */
		int imageSize = ToastUtil.getScreenWidth() / 3;

		@Override
		public int getCount()
		{
			// Returns zero until an assessment has been set, so an unfilled grid shows no items.
			return (assessment == null) ? 0 : assessment.attrLists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return assessment.attrLists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.news_add_grid_item, null);
				holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_add_grid_image);
				holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_add_grid_delete);
				holder.addImage = (ImageView) convertView.findViewById(R.id.iv_add);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_grid_image);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add_grid_item);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.addImage.setVisibility(View.GONE);
			holder.deleteImage.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			// Only user type 40 or a school master sees the delete icon on each thumbnail.
			if (AppSession.userInfo.getUserType() == 40 || AppSession.userInfo.isSchoolMaster)
			{
				holder.deleteImage.setVisibility(View.VISIBLE);
			} else
			{
				holder.deleteImage.setVisibility(View.GONE);
			}

			AlbumImageLoader.loadImage(holder.thumbImage, assessment.attrLists.get(position).thumbUrl, imageSize);
			// The listener is replaced on each bind so that a recycled cell deletes its current
			// position, not the one it was first built for.
			holder.deleteImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deleteAttachment(position);
				}
			});
			return convertView;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

	}

	private static class ViewHolder
	{
		ImageView thumbImage;
		ImageView deleteImage;
		ImageView addImage;
		RelativeLayout itemLayout;
		LinearLayout imageLayout;
	}

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * Returns 0 when no radio is checked; 1, 2 and 3 match the rating codes that
	 * setFieldObservationViewValue reads.
	 */
	public int getCheckoutType()
	{

		int checkoutType = 0;
		if (pendingRadio.isChecked())
		{
			checkoutType = 1;
		} else if (goodRadio.isChecked())
		{
			checkoutType = 2;
		} else if (excellentRadio.isChecked())
		{
			checkoutType = 3;
		}

		return checkoutType;
	}

	/**
	 * 获取填写的内容--URLEncoder编码
	 * 
	 * @return
	 */
	public String getEditContent()
	{
		// The text is percent-encoded as UTF-8, so a space becomes "+". If encoding throws, the
		// raw text is returned instead.
		String content = contentEdit.getText().toString();
		try
		{
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 获取提价备注框
	 * 
	 * @return
	 */
	public EditText getEditTextView()
	{
		return contentEdit;
	}

	public AssessmentCell getmAssessment()
	{
		return assessment;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void setDianPingValue(int dianPingValue)
	{

		// Ratings 1 to 3 each pick a color; any other value leaves the current text color.
		if (dianPingValue == 1)
		{
			this.ratingView.setTextColor(getResources().getColor(R.color.wudalingyu_color_daitigao));
		}
		if (dianPingValue == 2)
		{
			this.ratingView.setTextColor(getResources().getColor(R.color.wudalingyu_color_lianghao));
		}
		if (dianPingValue == 3)
		{
			this.ratingView.setTextColor(getResources().getColor(R.color.wudalingyu_color_youxiu));
		}
	}

	/**
	 * 设置各个观察项的值
	 */
	public void setFieldObservationViewValue(AssessmentCell assessment2)
	{
		// A null cell is ignored and leaves the earlier values in place. The radios are only ever
		// checked here, never cleared, so a rating outside 1 to 3 keeps whichever was checked
		// before.
		if (assessment2 != null)
		{
			this.assessment = assessment2;
			if (assessment2.rating == 1)
			{

				pendingRadio.setChecked(true);

			}
			if (assessment2.rating == 2)
			{
				goodRadio.setChecked(true);

			}

			if (assessment2.rating == 3)
			{
				excellentRadio.setChecked(true);

			}

			// The editor is filled only for a non-empty remark; otherwise it keeps any text it
			// already held. Decoding reverses getEditContent, turning "+" back into a space.
			if (!assessment2.remark.equals(""))
			{
				String content = assessment2.remark;
				try
				{
					content = URLDecoder.decode(assessment2.remark, "utf-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				contentEdit.setText(content);
			}

			ratingView.setText(assessment2.ratingName);
			// Grids are only made visible when there are attachments; the portrait grid is shown
			// this way only for viewType 51.
			if (this.assessment.attrLists.size() > 0)
			{
				imageGrid.setVisibility(View.VISIBLE);
				if (viewType == 51)
				{
					imageGridPortrait.setVisibility(View.VISIBLE);
				}
			}

			if (viewType == 50)
			{
				imageGrid.setAdapter(imageAdapter);
			} else
			{
				imageGridPortrait.setAdapter(imageAdapter);
			}

			// The decoded remark is also shown in the read-only text view, which setField shows
			// only outside edit mode.
			String remartT = this.assessment.remark;
			try
			{
				remartT = URLDecoder.decode(this.assessment.remark, "utf-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			remarkView.setText(remartT);

			setDianPingValue(this.assessment.rating);

		}
	}

	public void setmAssessment(AssessmentCell assessment)
	{
		this.assessment = assessment;
	}

	private String[] fieldNames =
	{ "语言", "艺术", "健康", "科学", "社会" };

}
