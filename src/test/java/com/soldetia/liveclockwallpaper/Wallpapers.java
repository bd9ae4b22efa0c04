package com.soldetia.liveclockwallpaper;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** Plays the wallpaper host's part for the tests: runs an engine through its life and draws frames. */
public final class Wallpapers {

	/** A known wall-clock time for the tests: 2026-12-16 10:08:30 UTC. */
	public static final long TEN_PAST_TEN = 1_797_415_710_000L;

	private Wallpapers() {
	}

	/** Creates the service and its engine and brings the engine to visible, as the system does. */
	public static Engine start(Class<? extends WallpaperService> service) {
		Engine engine = Robolectric.setupService(service).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, width(), height());
		engine.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
		engine.onVisibilityChanged(true);
		return engine;
	}

	public static int width() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int height() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** Hands the engine's own frame method a Canvas on a display-sized Bitmap. */
	public static Bitmap frame(Engine engine) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
		for (Method method : engine.getClass().getDeclaredMethods()) {
			if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == Canvas.class) {
				method.setAccessible(true);
				method.invoke(engine, new Canvas(bitmap));
				return bitmap;
			}
		}
		throw new AssertionError("no frame method in " + engine.getClass());
	}

	/** The service that made the engine. */
	public static WallpaperService service(Engine engine) throws Exception {
		Field outer = engine.getClass().getDeclaredField("this$0");
		outer.setAccessible(true);
		return (WallpaperService) outer.get(engine);
	}

	/** The service's list of sprites whose name starts with prefix ("active" or "idle"). */
	public static List<?> sprites(Engine engine, String prefix) throws Exception {
		Object service = service(engine);
		for (Field field : service.getClass().getDeclaredFields()) {
			if (field.getName().startsWith(prefix) && field.getType() == java.util.ArrayList.class) {
				field.setAccessible(true);
				return (List<?>) field.get(service);
			}
		}
		throw new AssertionError("no " + prefix + " sprites in " + service.getClass());
	}

	/** The pixel at the given radius from the display's centre, degrees clockwise from 12. */
	public static int at(Bitmap frame, double degrees, int radius) {
		double radians = Math.toRadians(degrees);
		return frame.getPixel((int) Math.round(width() / 2 + radius * Math.sin(radians)),
				(int) Math.round(height() / 2 - radius * Math.cos(radians)));
	}

	/** Whether two colours differ by no more than a smoothed edge would make them. */
	private static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	public static void assertNear(String what, int expected, int actual) {
		assertTrue(what + ": expected " + Integer.toHexString(expected) + " but was "
				+ Integer.toHexString(actual), near(expected, actual));
	}
}
