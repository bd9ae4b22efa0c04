/*
 * Settings screen whose static fields pass choices to the wallpaper code in the same process.
 * ClockFace reads selectedStyle when it is built and on every draw, and the wallpaper's touch
 * handler reads particlesEnabled. Clicks open the system date settings, a design picker dialog, a
 * share sheet, store pages, and the live wallpaper chooser preset to a wallpaper class. An options
 * menu also sets the style, and the ad banner loads only when a network is active.
 */
package com.soldetia.liveclockwallpaper.NewClock;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SettingActivity2 extends Activity implements View.OnClickListener {
	/**
	 * Set from 1 to 6 by this screen; ClockFace has dials for 1 to 5 only.
	 */
	public static int selectedStyle = 1;
	public static int defaultOption = 1;
	public static boolean particlesEnabled = true;
	private TextView dateTimeView, clockDesignView;
	ImageView backView;
	TextView rateView;
	TextView shareView, moreView;
	private StickerAdapter designAdapter;
	ArrayList<Integer> designIds;
	private Boolean initialized = true;

	/**
	 * Without an app to handle the URI, startActivity throws ActivityNotFoundException; it is
	 * caught and shown as a toast instead.
	 */
	private void openUri(Uri uri) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "You don't have Google Play installed",
					Toast.LENGTH_LONG).show();
		}
	}

	private AdView adView;

	/**
	 * Requires adView to be assigned already, which onCreate does just before calling this;
	 * offline, the banner is removed from the layout.
	 */
	private void loadAds() {

		if (isNetworkAvailable()) {
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		} else {
			adView.setVisibility(View.GONE);
		}

	}

	/**
	 * List order fixes the mapping: position 0 to 4 in the dialog becomes style 1 to 5.
	 */
	private void fillDesignIds() {
		designIds = new ArrayList<Integer>();
		designIds.add(R.drawable.n1);
		designIds.add(R.drawable.n2);
		designIds.add(R.drawable.n3);
		designIds.add(R.drawable.n4);
		designIds.add(R.drawable.n5);

	}

	/**
	 * A network that is still connecting also counts as available.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Builds a new full-screen translucent dialog, id list and adapter each time it opens.
	 */
	public void showDesignDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fps_dialog);

		HorizontalListView grid_ClockView = dialog
				.findViewById(R.id.grid_Clock);

		fillDesignIds();

		designAdapter = new StickerAdapter(SettingActivity2.this, designIds);
		grid_ClockView.setAdapter(designAdapter);

		grid_ClockView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position p sets style p + 1 and closes the dialog; any other position leaves the
				// dialog open.
				if (position == 0) {
					selectedStyle = 1;
					dialog.dismiss();

				} else if (position == 1) {
					selectedStyle = 2;
					dialog.dismiss();
				} else if (position == 2) {
					selectedStyle = 3;
					dialog.dismiss();
				} else if (position == 3) {
					selectedStyle = 4;
					dialog.dismiss();
				} else if (position == 4) {
					selectedStyle = 5;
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
			Intent myIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
			startActivityForResult(myIntent, 0);
			break;
		case R.id.clock_design1:
			showDesignDialog();
			break;

		case R.id.share:
			// The share text is the store page address built from this app's package name.
			String appLink = "http://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName();

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);
			startActivity(sharingIntent);
			break;
		case R.id.more:
			openUri(Uri
					.parse("https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en"));
			break;
		case R.id.rate:

			// The market scheme needs a store app to handle it; otherwise openUri shows its toast.
			openUri(Uri.parse("market://details?id=" + getPackageName()));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ad);

		dateTimeView = findViewById(R.id.date_time);
		dateTimeView.setOnClickListener(this);

		clockDesignView = findViewById(R.id.clock_design1);
		clockDesignView.setOnClickListener(this);

		shareView = findViewById(R.id.share);
		shareView.setOnClickListener(this);

		moreView = findViewById(R.id.more);
		moreView.setOnClickListener(this);

		rateView = findViewById(R.id.rate);
		rateView.setOnClickListener(this);

		backView = findViewById(R.id.back);

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system live wallpaper chooser preset to the MyappsITClock class in the
				// Theme2 package.
				Intent intent = new Intent(
						WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(SettingActivity2.this,
								com.soldetia.liveclockwallpaper.Theme2.MyappsITClock.class));
				SettingActivity2.this.startActivity(intent);


			}
		});
		adView = findViewById(R.id.adView);

		loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.design_menu, menu);

		// Returns the superclass result, so the menu's visibility follows the Activity default.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.first:
			selectedStyle = 1;
			break;
		case R.id.second:
			selectedStyle = 2;
			break;
		case R.id.third:
			selectedStyle = 3;
			break;
		case R.id.fourth:
			selectedStyle = 4;
			break;
		case R.id.fifth:
			selectedStyle = 5;
			break;

		case R.id.sixth:
			// ClockFace has no dial for 6, so it keeps whatever dial it drew last.
			selectedStyle = 6;
			break;
		default:
			// Items that are not handled go to the superclass; handled ones return true to consume
			// the selection.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
