package com.selritia.timecard.model.response;

import com.selritia.timecard.model.AdImage;

import java.io.Serializable;

/**
 * Serializable response holding an array of AdImage entries, which is null unless set.
 */
public class GetBannerResponse implements Serializable {

	public AdImage[] adImageList;
}
