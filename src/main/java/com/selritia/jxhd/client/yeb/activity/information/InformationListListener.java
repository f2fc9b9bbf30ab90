/*
 * Provides the data and row binding for the parenting article list. getPageData fetches pages by a
 * fixed key, and setItemView binds each row from lvHelp's loaded page, so the owner must assign
 * lvHelp first. Each row layout holds four alternative blocks. resetViewHolder picks one block
 * from the item's displayPosition, points the holder's *_used fields at it and hides the others,
 * and the binding then fills only that block. Tapping the block opens InformationDetailActivity
 * with the row position, the type and the whole serialized page list.
 */
package com.selritia.jxhd.client.yeb.activity.information;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.information.Infor;
import com.selritia.jxhd.client.yeb.datamodel.information.InforType;
import com.selritia.jxhd.client.yeb.service.InformationService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class InformationListListener implements ListViewListener {

    private InforType mInforType;
    private String key = "YouerInfo";
    private InformationService service = new InformationService();
    private Activity activity;
    /**
     * Assigned by the owning activity after construction; both setItemView and the click handler
     * read through it.
     */
    public ListViewHelper lvHelp;

    public InformationListListener(Activity activity, InforType inforType) {
        this.activity = activity;
        mInforType = inforType;
    }

    @Override
    public PageData getPageData(int pageSize, int pageNum) {
        return service.getKeyList(pageSize, pageNum, key);
    }

    @Override
    public void setItemView(View view, final int position) {
        // The holder is created once per row view and cached in its tag, so recycled rows skip the
        // findViewById lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_addtime = (TextView) view.findViewById(R.id.tv_addTime);
            holder.ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
            holder.tv_one = (TextView) view.findViewById(R.id.tv_one_title);
            holder.tv_summary = (TextView) view.findViewById(R.id.tv_one_summary);
            holder.ivp_one = (ImageViewProgress) view.findViewById(R.id.iv_one_image);

            holder.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            holder.tv_top = (TextView) view.findViewById(R.id.tv_top_title);
            holder.ivp_top = (ImageViewProgress) view.findViewById(R.id.iv_top_image);

            holder.ll_mid = (LinearLayout) view.findViewById(R.id.ll_mid);
            holder.tv_mid = (TextView) view.findViewById(R.id.tv_mid_title);
            holder.iv_mid = (ImageView) view.findViewById(R.id.iv_mid_image);

            holder.ll_btm = (LinearLayout) view.findViewById(R.id.ll_btm);
            holder.tv_btm = (TextView) view.findViewById(R.id.tv_btm_title);
            holder.iv_btm = (ImageView) view.findViewById(R.id.iv_btm_image);

            view.setTag(holder);
        }

        // position indexes the helper's loaded list, so it must fall within the pages loaded so
        // far.
        Infor mItem = (Infor) lvHelp.getPageData().getList().get(position);

        // Must run before the binds below, since it decides which title, image and container are
        // the *_used ones.
        resetViewHolder(holder, mItem);

        holder.tv_used.setText(mItem.title);
        // resetViewHolder has just set this visibility: only display positions 1 and 2 show the
        // date.
        if (holder.tv_addtime.getVisibility() == View.VISIBLE) {
            holder.tv_addtime.setText(Tools.formatDateToMD(mItem.date));
        }
        if (holder.iv_used.getVisibility() == View.VISIBLE) {
            // ImageViewProgress blocks (positions 1 and 2) load with a height limit of one third
            // of the screen; plain ImageViews (positions 3 and 4) use the suitable-size loader.
            if (holder.iv_used instanceof ImageViewProgress) {
                AsyncImageLoader.load(holder.iv_used, mItem.imageUrl, AsyncImageLoader.screenHeight / 3, false);
            } else {
                AsyncImageLoader.loadDrawableSuitableImage(holder.iv_used, mItem.imageUrl, false);
            }
        }
        // Only block one has a summary view.
        if (mItem.displayPosition == 1) {
            holder.tv_summary.setText(mItem.summary);
        }

        holder.ll_used.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("inforType", mInforType);
                bundle.putSerializable("list", lvHelp.getPageDataSerializable());
                Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
                // Request code 1; the detail screen sets RESULT_OK after a successful save.
                Utils.startActivityForResult(activity, InformationDetailActivity.class, bundle, 1);
            }
        });
    }

    /**
     * Holds the views of all four blocks, plus *_used aliases that resetViewHolder repoints to the
     * active block on every bind.
     */
    private final class ViewHolder {
        public LinearLayout ll_one;
        public TextView tv_one;
        public ImageViewProgress ivp_one;
        public TextView tv_summary;

        public LinearLayout ll_top;
        public TextView tv_top;
        public ImageViewProgress ivp_top;

        public LinearLayout ll_mid;
        public TextView tv_mid;
        public ImageView iv_mid;

        public LinearLayout ll_btm;
        public TextView tv_btm;
        public ImageView iv_btm;

        public LinearLayout ll_used;
        public TextView tv_addtime;
        public TextView tv_used;
        public ImageView iv_used;
    }

    /**
     * Hiding every block and the date first keeps a recycled row from showing parts of the
     * previous item.
     */
    public void resetViewHolder(ViewHolder holder, Infor mItem) {
        holder.tv_addtime.setVisibility(View.GONE);

        holder.ll_one.setVisibility(View.GONE);
        holder.ll_top.setVisibility(View.GONE);
        holder.ll_mid.setVisibility(View.GONE);
        holder.ll_btm.setVisibility(View.GONE);

        if (mItem.displayPosition == 1) {
            // displayPosition 1 uses block one with the date and summary, 2 the top block with the
            // date, and 3 and 4 the mid and bottom blocks without a date.
            holder.ll_used = holder.ll_one;
            holder.tv_used = holder.tv_one;
            holder.iv_used = holder.ivp_one;
            holder.tv_addtime.setVisibility(View.VISIBLE);
        } else if (mItem.displayPosition == 2) {
            holder.ll_used = holder.ll_top;
            holder.tv_used = holder.tv_top;
            holder.iv_used = holder.ivp_top;
            holder.tv_addtime.setVisibility(View.VISIBLE);
        } else if (mItem.displayPosition == 3) {
            holder.ll_used = holder.ll_mid;
            holder.tv_used = holder.tv_mid;
            holder.iv_used = holder.iv_mid;
        } else if (mItem.displayPosition == 4) {
            holder.ll_used = holder.ll_btm;
            holder.tv_used = holder.tv_btm;
            holder.iv_used = holder.iv_btm;
        }
        // Without an image URL the image is hidden; in the top block the title also switches
        // between black with no background and white on a panel background, depending on whether
        // an image is shown.
        if (TextUtils.isEmpty(mItem.imageUrl)) {
            holder.iv_used.setVisibility(View.GONE);
            if (mItem.displayPosition == 2) {
                holder.tv_used.setBackgroundDrawable(null);
                holder.tv_used.setTextColor(Color.BLACK);
            }
        } else {
            holder.iv_used.setVisibility(View.VISIBLE);
            if (mItem.displayPosition == 2) {
                holder.tv_used.setBackgroundResource(R.drawable.panel_advertise_msg_bg);
                holder.tv_used.setTextColor(Color.WHITE);
            }
        }
        holder.ll_used.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: clicks are handled by the listener that setItemView puts on each row's block.
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
    }
}
