/*
 * Supplies a ViewPager with one ImageView per Photo, loaded at screen width from its photoUrl. A
 * long press on a page hands that page's position back to the AlbumPhotoGalley, which owns the
 * menu. The constructor keeps the caller's list reference, so later changes to that list are what
 * getCount and instantiateItem see.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-size photo per page; a long press opens the gallery's save/delete menu for it.
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private final List<Photo> photos;
	/**
	 * Serves both as the Context for new ImageViews and as the long-press target.
	 */
	private final AlbumPhotoGalley galley;

	/** No photos yet. */
	public PhotoPagerAdapter() {
		// The galley is null here, so instantiateItem must not run on this adapter; with the empty
		// list getCount is 0 and no page is requested.
		this(new ArrayList<Photo>(), null);
	}

	public PhotoPagerAdapter(List<Photo> photos, AlbumPhotoGalley galley) {
		this.photos = photos;
		this.galley = galley;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, because instantiateItem returns the ImageView it
		// added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(galley);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		AlbumImageLoader.display(image, photos.get(position).photoUrl, AlbumImageLoader.screenWidth, true);
		image.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// position is captured when the page is built, so the menu opens for the photo at
				// that index.
				galley.showMenuAt(position);
				return true;
			}
		});
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
