/*
 * Ties each wallpaper service and its settings activity to the names of that activity's public
 * static style and flag fields, and to the drawables the tests compare against. style, setStyle
 * and setFlag reach those fields by reflection on the class, so a change is seen by every engine
 * or activity started later, until resetAll. Colours are decoded from the app's own drawable
 * resources, looked up by name, and sampled at fixed points.
 */
package com.soldetia.liveclockwallpaper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;

/** The four themes as the tests see them: their classes, static settings and drawables. */
public enum Theme {
	/**
	 * Arguments: service, settings activity, style field, flag field, background drawable, dial
	 * prefix, then the hour, minute and second hand drawables.
	 */
	NEW_CLOCK(com.soldetia.liveclockwallpaper.NewClock.MyappsITClock.class,
			com.soldetia.liveclockwallpaper.NewClock.SettingActivity2.class,
			"selectedStyle", "particlesEnabled", "nb", "n", "sh", "sm", "ss"),
	THEME2(com.soldetia.liveclockwallpaper.Theme2.MyappsITClock.class,
			com.soldetia.liveclockwallpaper.Theme2.SettingActivity2.class,
			"selectedDesign", "dropsEnabled", "lb", "l", "nh", "nm", "ns"),
	THEME3(com.soldetia.liveclockwallpaper.Theme3.MyappsITClock.class,
			com.soldetia.liveclockwallpaper.Theme3.SettingActivity2.class,
			"selectedDesign", "flakesEnabled", "sb", "s", "hours", "minutes1", "seconds"),
	THEME4(com.soldetia.liveclockwallpaper.Theme4.MyappsITClock.class,
			com.soldetia.liveclockwallpaper.Theme4.SettingActivity2.class,
			"clockStyle", "dropsEnabled", "fb", "f", "hours", "minutes1", "seconds");

	public final Class<? extends WallpaperService> service;
	public final Class<? extends Activity> settings;
	private final String styleField, flagField, background, dialPrefix;
	private final String[] hands;

	Theme(Class<? extends WallpaperService> service, Class<? extends Activity> settings,
			String styleField, String flagField, String background, String dialPrefix, String... hands) {
		this.service = service;
		this.settings = settings;
		this.styleField = styleField;
		this.flagField = flagField;
		this.background = background;
		this.dialPrefix = dialPrefix;
		this.hands = hands;
	}

	public int style() throws Exception {
		// getField finds public fields only, and null is the receiver because the field is static.
		return settings.getField(styleField).getInt(null);
	}

	public void setStyle(int style) throws Exception {
		settings.getField(styleField).setInt(null, style);
	}

	public void setFlag(boolean on) throws Exception {
		settings.getField(flagField).setBoolean(null, on);
	}

	/** Puts the static settings back to what the app starts with. */
	public static void resetAll() throws Exception {
		for (Theme theme : values()) {
			theme.setStyle(1);
			theme.setFlag(true);
		}
	}

	public int backgroundColor() {
		return pixel(background, 0, 0);
	}

	/** The colour of dial drawable number n (1 to 5). */
	public int dialColor(int n) {
		// Drawable names join prefix and number, as n3 for NEW_CLOCK's third dial; the decoded
		// bitmap must exceed 150 pixels each way or getPixel throws.
		return pixel(dialPrefix + n, 150, 150);
	}

	/** The colour of hand 0 (hour), 1 (minute) or 2 (second), read just above the centre. */
	public int handColor(int hand) {
		return pixel(hands[hand], 150, 140);
	}

	private static int pixel(String drawable, int x, int y) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The name is resolved at run time, and getIdentifier returns 0 when no drawable has that
		// name.
		int id = app.getResources().getIdentifier(drawable, "drawable", app.getPackageName());
		return BitmapFactory.decodeResource(app.getResources(), id).getPixel(x, y);
	}
}
