// Stand-in for Google's banner view (the ad service is not rebuilt): an empty view, inflatable
// from XML, that keeps the last request it was given and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	/** The last request given to loadAd, or null. */
	public AdRequest getRequest() {
		return request;
	}
}
