/*
 * Settings screen that changes the wallpaper through static fields read elsewhere in the process:
 * clockStyle picks faces f1 to f5 for ClockDrawer, and dropsEnabled gates droplet spawning on
 * touch. A style can be chosen from a horizontal list in a dialog or from the options menu;
 * ClockDrawer reloads the face on every frame, so the new style shows on the next redraw. Other
 * buttons open the system date settings, share a store link, open store pages, or launch the live
 * wallpaper chooser.
 */
package com.soldetia.liveclockwallpaper.Theme4;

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
	 * Static so the wallpaper service reads it directly; values 1 to 5 select faces f1 to f5.
	 */
	public static int clockStyle = 1;
	public static int defaultStyle = 1;
	public static boolean dropsEnabled = true;
	private StickerAdapter adapter;
	private TextView dateTimeButton, clockDesignButton;
	private Boolean styleEnabled = true;

	TextView shareButton, rateButton, moreButton;
	ImageView backButton;

	/**
	 * When no app can handle the URI, a toast is shown instead of letting the exception escape.
	 */
	private void openUri(Uri uri) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(marketIntent);
		}

		catch (ActivityNotFoundException e) {
			Toast.makeText(this, "You don't have Google Play installed",
					Toast.LENGTH_LONG).show();
		}

	}

	ArrayList<Integer> designIds;

	/**
	 * List order matches dialog positions 0 to 4, which map to clockStyle position plus one.
	 */
	private void loadDesignIds() {
		designIds = new ArrayList<Integer>();

		designIds.add(R.drawable.f1);
		designIds.add(R.drawable.f2);
		designIds.add(R.drawable.f3);
		designIds.add(R.drawable.f4);
		designIds.add(R.drawable.f5);
	}

	public void showStyleDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fps_dialog);

		HorizontalListView listView = dialog
				.findViewById(R.id.grid_Clock);
		loadDesignIds();
		adapter = new StickerAdapter(this, designIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position p sets clockStyle to p+1 and closes the dialog; any other position
				// leaves it open.
				if (position == 0) {
					clockStyle = 1;
					dialog.dismiss();

				} else if (position == 1) {
					clockStyle = 2;
					dialog.dismiss();

				}

				else if (position == 2) {
					clockStyle = 3;
					dialog.dismiss();

				} else if (position == 3) {
					clockStyle = 4;
					dialog.dismiss();

				} else if (position == 4) {
					clockStyle = 5;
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
			Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
			startActivityForResult(intent, 0);
			break;

		case R.id.clock_design1:
			showStyleDialog();
			break;
		case R.id.share:
			// The shared text is a store link built from this app's package name.
			String appLink = "http://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName();
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, appLink);
			startActivity(shareIntent);
			break;
		case R.id.more:
			String link = "https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en";
			openUri(Uri.parse(link));

			break;

		case R.id.rate:
			openUri(Uri.parse("market://details?id=" + getPackageName()));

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
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opens the system live wallpaper screen with the Theme2 package's MyappsITClock
				// preselected.
				Intent intent = new Intent(

						WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,

						new ComponentName(SettingActivity2.this,
								com.soldetia.liveclockwallpaper.Theme2.MyappsITClock.class));

				SettingActivity2.this.startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.design_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Menu items map to styles 1 to 5; any other item goes to the default handling, whose
		// result is returned.
		switch (item.getItemId()) {
		case R.id.first:
			clockStyle = 1;
			break;
		case R.id.second:
			clockStyle = 2;
			break;

		case R.id.third:
			clockStyle = 3;
			break;
		case R.id.fourth:
			clockStyle = 4;
			break;
		case R.id.fifth:
			clockStyle = 5;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}

}
