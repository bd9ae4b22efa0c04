/*
 * Settings screen for this theme. The clock design is chosen from a dialog list or the options
 * menu and stored in the static selectedDesign, with values 1–5. ClockFace reads it in its
 * constructor and again on every draw, so a choice shows on the next frame. The static
 * flakesEnabled is read by the wallpaper engine on each touch. Other buttons open the system date
 * settings, store pages, a share sheet and the live wallpaper chooser.
 */
package com.soldetia.liveclockwallpaper.Theme3;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldetia.liveclockwallpaper.Activities.HorizontalListView;
import com.soldetia.liveclockwallpaper.Activities.StickerAdapter;
import com.soldetia.liveclockwallpaper.R;

import java.util.ArrayList;

public class SettingActivity2 extends Activity implements View.OnClickListener {
	private Boolean enabled = true;
	private TextView dateTimeButton;
	private TextView clockDesignButton;

	ImageView backButton;
	TextView shareButton, moreButton, rateButton;
	/**
	 * These are shared through statics rather than preferences, so the values last only as long as
	 * the process; both start at design 1.
	 */
	public static int selectedDesign = 1, lastDesign = 1;

	private StickerAdapter designAdapter;
	ArrayList<Integer> designIds;

	public static boolean flakesEnabled = true;

	/**
	 * Shows a toast when no installed app can handle the URI, instead of letting
	 * ActivityNotFoundException escape.
	 */
	private void openUri(Uri uri) {

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, "You don't have Google Play installed",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Order matters: list position p shows drawable s(p+1) and selects design p+1, so position 2
	 * shows s3 and sets 3.
	 */
	private void loadDesignIds() {
		designIds = new ArrayList<Integer>();
		designIds.add(R.drawable.s1);
		designIds.add(R.drawable.s2);
		designIds.add(R.drawable.s3);
		designIds.add(R.drawable.s4);
		designIds.add(R.drawable.s5);
	}

	public void showDesignDialog() {
		// A translucent full-screen theme with no title bar, holding the horizontal design list.
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.fps_dialog);

		HorizontalListView grid_Clock = dialog.findViewById(R.id.grid_Clock);
		// The list is rebuilt each time the dialog opens, and a fresh adapter is created for each
		// dialog.
		loadDesignIds();
		designAdapter = new StickerAdapter(this, designIds);

		grid_Clock.setAdapter(designAdapter);
		grid_Clock.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions outside 0–4 leave the design unchanged and keep the dialog open.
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

					selectedDesign = 5;
					dialog.dismiss();
				}

			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.date_time:
			// Opens the system date and time settings, where changes are made that ClockFace's
			// receiver listens for.
			startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
			break;
		case R.id.clock_design1:
			showDesignDialog();
			break;

		case R.id.rate:

			// The market: scheme needs an installed store app, and openUri covers the case where
			// there is none.
			openUri(Uri.parse("market://details?id=" + getPackageName()));
			break;

		case R.id.share:

			// The share text is a store web link built from this package's name.
			String strShareMessage = "http://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName();
			// create the send intent
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					strShareMessage);
			startActivity(shareIntent);
			break;

		case R.id.more:

			openUri(Uri
					.parse("https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en"));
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

		clockDesignButton = findViewById(R.id.clock_design1);
		clockDesignButton.setOnClickListener(this);

		shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		moreButton = findViewById(R.id.more);
		moreButton.setOnClickListener(this);

		rateButton = findViewById(R.id.rate);
		rateButton.setOnClickListener(this);

		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the system live wallpaper picker to preview the given wallpaper service
				// component.
				Intent intent = new Intent(
						WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(SettingActivity2.this,
								com.soldetia.liveclockwallpaper.Theme2.MyappsITClock.class));
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.design_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case R.id.first:

		{
			selectedDesign = 1;

		}
			break;

		case R.id.second:

		{
			selectedDesign = 2;

		}
			break;

		case R.id.third:

		{
			selectedDesign = 3;

		}
			break;

		case R.id.fourth:

		{
			selectedDesign = 4;

		}
			break;

		case R.id.fifth:

		{
			selectedDesign = 5;

		}
			break;

		default:
			// Unrecognised items go to the default handling, while the five design items return
			// true as consumed.
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

}
