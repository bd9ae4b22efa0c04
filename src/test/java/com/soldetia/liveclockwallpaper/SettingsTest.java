/*
 * Opens every theme's settings activity with Robolectric (only NEW_CLOCK's for the ad) and drives
 * one control per test. Each test then checks the effect: the static style field read through
 * Theme, the dialog's state, or the intent that the activity shadow recorded as started. Dial
 * previews in the design dialog are loaded by Glide off the main thread, so glideImage polls until
 * an image is set. Static settings are restored after each test so a chosen style does not carry
 * over.
 */
package com.soldetia.liveclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.soldetia.liveclockwallpaper.Activities.HorizontalListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings screens: design dialog (J5), menu (J6), the entries' intents (J7 to J11), the ad (J12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private static final String PACKAGE = "com.soldetia.liveclockwallpaper";

	@After
	public void resetSettings() throws Exception {
		Theme.resetAll();
	}

	private static Activity open(Theme theme) {
		// setup takes the activity through create, start and resume, so its views exist and are
		// laid out before any click.
		return Robolectric.buildActivity(theme.settings).setup().get();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void designDialogShowsFiveDialsAndTheTappedOneIsDrawn() throws Exception {
		for (Theme theme : Theme.values()) {
			open(theme).findViewById(R.id.clock_design1).performClick();
			// Idling runs work the click posted to the main thread, so the dialog and its list are
			// ready to inspect.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			HorizontalListView list = dialog.findViewById(R.id.grid_Clock);
			assertEquals(5, list.getAdapter().getCount());
			assertTrue(theme + " items side by side", list.getChildCount() > 1
					&& list.getChildAt(1).getLeft() > list.getChildAt(0).getLeft());
			for (int i = 0; i < list.getChildCount(); i++) {
				// Child i shows adapter position first visible plus i; dial drawables are numbered
				// from 1, so position 0 shows dial 1.
				int position = list.getFirstVisiblePosition() + i;
				Bitmap image = glideImage(list.getChildAt(i).findViewById(R.id.img_editing));
				assertEquals(theme + " dial " + position, theme.dialColor(position + 1),
						image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
			}

			// Adapter positions run 0 to 4, so 5 is past the last; the style stays at the reset
			// value 1 and the dialog stays open.
			list.performItemClick(null, 5, 5);
			assertEquals(theme + " a tap past the last design changes nothing", 1, theme.style());
			assertTrue(dialog.isShowing());

			list.performItemClick(null, 4, 4);
			// Position 4 picks the fifth design, which Theme2 stores as 6 and the others as 5; the
			// dialog then closes and an engine started afterwards draws dial 5, sampled at 225
			// degrees, radius 100.
			assertEquals(theme == Theme.THEME2 ? 6 : 5, theme.style());
			assertFalse(dialog.isShowing());
			Engine engine = Wallpapers.start(theme.service);
			engine.onVisibilityChanged(false);
			assertEquals(theme.dialColor(5), Wallpapers.at(Wallpapers.frame(engine), 225, 100));
		}
	}

	/** Waits for Glide, which loads on its own threads, to set the image; returns its bitmap. */
	private static Bitmap glideImage(ImageView view) throws InterruptedException {
		// Real sleep gives Glide's threads time to load, and looper time delivers their result to
		// the main thread; 1000 rounds of 5 ms bound the wait to about 5 seconds of sleep.
		for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
		Drawable drawable = view.getDrawable();
		assertNotNull("Glide set no image", drawable);
		// A cross-fade delivers the image inside a layered drawable, where the last layer is the
		// one drawn on top.
		if (drawable instanceof LayerDrawable) {
			LayerDrawable layers = (LayerDrawable) drawable;
			drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
		}
		// A fixed 100 by 100 bitmap puts the caller's centre sample at 50, 50 whatever the
		// drawable's own size.
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 100, 100);
		drawable.draw(new Canvas(image));
		return image;
	}

	@Test
	public void menuItemsSetTheStylesEachActivityNames() throws Exception {
		int[] items = { R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth, R.id.sixth };
		// The style each item sets, by theme; 0: not handled, left to the superclass.
		int[][] styles = { { 1, 2, 3, 4, 5, 6 }, { 1, 2, 3, 4, 0, 6 }, { 1, 2, 3, 4, 5, 0 }, { 1, 2, 3, 4, 5, 0 } };
		for (Theme theme : Theme.values()) {
			Activity activity = open(theme);
			assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.sixth));
			for (int i = 0; i < items.length; i++) {
				// 9 is a style no menu item sets, so an unhandled item shows up as the value
				// staying 9.
				theme.setStyle(9);
				int expected = styles[theme.ordinal()][i];
				// onOptionsItemSelected must return true only for items the activity handles
				// itself; for a 0 entry it returns false and the style is untouched.
				assertEquals(theme + " item " + i, expected != 0,
						activity.onOptionsItemSelected(new RoboMenuItem(items[i])));
				assertEquals(theme + " item " + i, expected != 0 ? expected : 9, theme.style());
			}
		}
	}

	@Test
	public void dateAndTimeOpensTheSystemSettingsForAResult() {
		for (Theme theme : Theme.values()) {
			Activity activity = open(theme);
			// This entry is started for a result, so its intent is read from the for-result
			// record.
			activity.findViewById(R.id.date_time).performClick();
			assertEquals(Settings.ACTION_DATE_SETTINGS,
					shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		}
	}

	@Test
	public void shareSendsTheStoreLink() {
		for (Theme theme : Theme.values()) {
			Intent intent = click(open(theme), R.id.share);
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			assertEquals("text/plain", intent.getType());
			assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE,
					intent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void moreAppsViewsTheDeveloperPage() {
		for (Theme theme : Theme.values()) {
			Intent intent = click(open(theme), R.id.more);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
		}
	}

	@Test
	public void moreAppsAndRateWithNoAppToOpenThemShowAToast() {
		// With activity checking on, starting an intent that no activity resolves throws; the
		// screen must answer with a toast, and no intent is recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Theme theme : Theme.values()) {
			for (int entry : new int[] { R.id.more, R.id.rate }) {
				assertEquals(null, click(open(theme), entry));
				assertEquals(theme + " toast", "You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
				// Clears toasts so the next entry's check cannot pass on the previous one's toast.
				ShadowToast.reset();
			}
		}
	}

	@Test
	public void rateViewsTheMarketPage() {
		for (Theme theme : Theme.values()) {
			Intent intent = click(open(theme), R.id.rate);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + PACKAGE, intent.getDataString());
		}
	}

	@Test
	public void setWallpaperOpensTheLiveWallpaperChooserWithTheNamedService() {
		for (Theme theme : Theme.values()) {
			Intent intent = click(open(theme), R.id.back);
			assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
			// Every settings screen names Theme2's wallpaper service.
			assertEquals(new ComponentName(PACKAGE, PACKAGE + ".Theme2.MyappsITClock"),
					intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		}
	}

	@Test
	public void bannerAdLoadsWithANetworkAndIsGoneWithout() {
		AdView ad = open(Theme.NEW_CLOCK).findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// With a network the banner stays visible and loadAd has been given a request.
		assertNotNull(ad.getRequest());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the device look offline; a newly opened activity must hide
		// the banner and request nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ad = open(Theme.NEW_CLOCK).findViewById(R.id.adView);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(null, ad.getRequest());
	}
}
