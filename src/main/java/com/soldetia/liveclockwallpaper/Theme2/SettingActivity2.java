/*
 * A settings screen whose buttons open the system date settings, a design picker dialog, a share
 * sheet, store pages, and the live wallpaper chooser for MyappsITClock. The chosen design lives
 * only in the static selectedDesign, which ClockFace reads when it is built and again on every
 * frame. The statics hold values only in memory, starting at 1 and true in each new process. The
 * picker dialog and the options menu both map their fifth choice to design 6.
 */
package com.soldetia.liveclockwallpaper.Theme2;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldetia.liveclockwallpaper.Activities.HorizontalListView;
import com.soldetia.liveclockwallpaper.Activities.StickerAdapter;
import com.soldetia.liveclockwallpaper.R;

import java.util.ArrayList;

public class SettingActivity2 extends Activity implements OnClickListener {
	/**
	 * Set to 1, 2, 3, 4 or 6 by the picker and the menu.
	 */
	public static int selectedDesign = 1;
	public static int previewDesign = 1;
	/**
	 * Read by the wallpaper engine on each touch to decide whether heart drops are released.
	 */
	public static boolean dropsEnabled = true;
	ArrayList<Integer> designIds;
	private TextView dateTimeButton;
	private TextView designButton;
	TextView shareButton;
	TextView moreButton;
	TextView rateButton;

	private Boolean ready = true;
	private StickerAdapter designAdapter;

	ImageView backButton;

	/**
	 * Catches ActivityNotFoundException when no installed app handles the URI and shows a toast
	 * instead.
	 */
	private void openStore(Uri myUri) {
		Intent store = new Intent(Intent.ACTION_VIEW, myUri);
		try {
			startActivity(store);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "You don't have Google Play installed",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The order must match onItemClick: position 0 shows l1, through position 4, which shows l5
	 * and selects design 6.
	 */
	private void loadDesignIds() {
		designIds = new ArrayList<Integer>();

		designIds.add(R.drawable.l1);
		designIds.add(R.drawable.l2);
		designIds.add(R.drawable.l3);
		designIds.add(R.drawable.l4);
		designIds.add(R.drawable.l5);

	}

	public void showDesignDialog() {
		// A translucent, title-less dialog holding a horizontal list of design previews.
		final Dialog dialog = new Dialog(SettingActivity2.this,
				android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.fps_dialog);

		HorizontalListView mHList = dialog
				.findViewById(R.id.grid_Clock);

		// The list and adapter are rebuilt each time the dialog opens.
		loadDesignIds();
		designAdapter = new StickerAdapter(this, designIds);

		mHList.setAdapter(designAdapter);

		mHList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap outside positions 0 to 4 leaves the dialog open and the design unchanged.
				if (position == 0) {
					selectedDesign = 1;
					dialog.dismiss();
				} else if (position == 1) {
					selectedDesign = 2;
					dialog.dismiss();
				} else if (position == 2) {
					selectedDesign = 3;
					dialog.dismiss();
				} else if (position == 3) {
					selectedDesign = 4;
					dialog.dismiss();
				} else if (position == 4) {
					// ClockFace.drawClock draws design 6 with the l5 image.
					selectedDesign = 6;
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_time:
			Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
			// A time changed here reaches ClockFace through its time-changed broadcast receiver.
			startActivityForResult(intent, 0);

			break;
		case R.id.clock_design1:
			showDesignDialog();
			break;

		case R.id.share:
			// Share Link Event

			String appLink = "http://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName();
			// Shares the store link, built from the package name, as plain text through the system
			// share chooser.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, appLink);
			startActivity(shareIntent);

			break;

		case R.id.more:

			String moreLink = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";
			// Opened through openStore, so a device with no handler for the link gets a toast.
			Uri moreuri = Uri.parse(moreLink);
			openStore(moreuri);

			break;

		case R.id.rate:

			// This scheme needs an app that handles store links; without one, openStore shows its
			// toast.
			String rateLink = "market://details?id=" + getPackageName();
			Uri rateuri = Uri.parse(rateLink);
			openStore(rateuri);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		dateTimeButton = findViewById(R.id.date_time);
		dateTimeButton.setOnClickListener(this);

		designButton = findViewById(R.id.clock_design1);
		designButton.setOnClickListener(this);

		shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		moreButton = findViewById(R.id.more);
		moreButton.setOnClickListener(this);

		rateButton = findViewById(R.id.rate);
		rateButton.setOnClickListener(this);

		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system live wallpaper preview with MyappsITClock preselected through
				// the component extra.
				Intent intent = new Intent(
						WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(SettingActivity2.this,
								MyappsITClock.class));
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.design_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Uses the same item-to-design mapping as the dialog; handled items return true, and any
		// other item is passed to the superclass.
		switch (item.getItemId()) {
		case R.id.first:

			selectedDesign = 1;

			break;

		case R.id.second:

			selectedDesign = 2;

			break;

		case R.id.third:

			selectedDesign = 3;

			break;

		case R.id.fourth:

			selectedDesign = 4;

			break;

		case R.id.sixth:

			selectedDesign = 6;

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
