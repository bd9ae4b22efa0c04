/*
 * Feeds a list of drawable resource ids to a list view. Each row inflates sticker_item once,
 * reuses it when the view is recycled, and has Glide load the id at that position into the row's
 * image.
 */
package com.soldetia.liveclockwallpaper.Activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soldetia.liveclockwallpaper.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

	Context context;
	ArrayList<Integer> stickerIds;
	/**
	 * Points only at the image of the row built by the latest getView call and is overwritten on
	 * every call.
	 */
	ImageView currentImage;

	public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
		this.context = context;
		this.stickerIds = stickerIds;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return stickerIds.size();
	}

	@Override
	public Object getItem(int position) {
		return stickerIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to its item only while the list
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout params on the root of sticker_item are not
			// applied.
			convertView = inflater.inflate(R.layout.sticker_item, null);
		}
		currentImage = convertView.findViewById(R.id.img_editing);
		int sticker = stickerIds.get(position);
		Glide.with(context).load(Integer.valueOf(sticker)).into(currentImage);
		System.gc();

		return convertView;
	}

}
