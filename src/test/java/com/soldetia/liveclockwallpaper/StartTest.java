/*
 * Queries the package manager for services answering the wallpaper service action, with their
 * metadata, and builds a WallpaperInfo from each to read the names its XML gives. Each service is
 * matched to its Theme by class, so expected colours and the settings class come from the same
 * table the other tests use. The engine is started, hidden and drawn once, and the settings
 * activity is built through setup and its whole window drawn. Both bitmaps go to PNG files named
 * after the theme's package.
 */
package com.soldetia.liveclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start (J1): plays the live-wallpaper picker. Finds each wallpaper through the manifest, runs
 * its engine, draws a frame, opens the settings activity that its wallpaper XML names, and writes
 * both as pictures to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void pickerFindsFourWallpapersThatDrawAndOpenTheirSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SystemClock.setCurrentTimeMillis(Wallpapers.TEN_PAST_TEN);
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// Four, one per Theme constant.
		assertEquals(4, found.size());
		File screens = new File("target/screens");
		screens.mkdirs();
		for (ResolveInfo resolveInfo : found) {
			WallpaperInfo info = new WallpaperInfo(app, resolveInfo);
			Class<? extends WallpaperService> service = Class.forName(info.getServiceName())
					.asSubclass(WallpaperService.class);
			// get throws if a found service has no Theme with that class.
			Theme colours = Arrays.stream(Theme.values()).filter(t -> t.service == service).findFirst().get();
			assertEquals(colours.settings.getName(), info.getSettingsActivity());
			// The greedy match up to the last dot leaves the package's last segment:
			// com.soldetia.liveclockwallpaper.NewClock gives NewClock.
			String theme = service.getPackage().getName().replaceAll(".*\\.", "");

			Engine engine = Wallpapers.start(service);
			engine.onVisibilityChanged(false);
			// A second of looper time lets work the engine posted at start run before the frame is
			// drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Bitmap frame = Wallpapers.frame(engine);
			assertEquals(colours.backgroundColor(), frame.getPixel(2, 2));
			assertEquals(colours.dialColor(1), Wallpapers.at(frame, 135, 100));
			save(frame, new File(screens, theme + "-wallpaper.png"));

			Activity settings = Robolectric.buildActivity(
					Class.forName(info.getSettingsActivity()).asSubclass(Activity.class)).setup().get();
			assertTrue(settings.findViewById(R.id.clock_design1).isShown());
			View screen = settings.getWindow().getDecorView();
			// Sized by the layout that setup performed; a zero-size decor view would make
			// createBitmap throw.
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			save(picture, new File(screens, theme + "-settings.png"));
		}
	}

	private static void save(Bitmap bitmap, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
