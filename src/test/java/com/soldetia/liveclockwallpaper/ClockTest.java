/*
 * Runs every theme's wallpaper engine through Wallpapers.start and checks the frames it draws by
 * sampling pixels at an angle and radius from the display centre. Those pixels are compared with
 * colours read from that theme's own drawables. Frames are drawn on demand by calling the engine's
 * frame method, after hiding the engine so its own redraws stay out of the way. Posted work waits
 * in the shadow main looper, so queued tasks, broadcasts and advancing looper time show when the
 * engine redraws and when its clock moves.
 */
package com.soldetia.liveclockwallpaper;

import static com.soldetia.liveclockwallpaper.Wallpapers.assertNear;
import static com.soldetia.liveclockwallpaper.Wallpapers.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.service.wallpaper.WallpaperService.Engine;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wallpaper engines: the clock they draw (J2), how it follows time (J3), touch sprites (J4). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTest {

	/**
	 * Indexes into the hand drawables each Theme lists in hour, minute, second order.
	 */
	private static final int HOUR = 0, MINUTE = 1, SECOND = 2;
	/**
	 * Posted frames wait here until the test runs them, so isIdle tells whether a redraw is
	 * queued.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void setTime() {
		// A fixed time makes hand angles repeatable; it must be set before any engine starts and
		// reads the clock.
		SystemClock.setCurrentTimeMillis(Wallpapers.TEN_PAST_TEN);
	}

	@After
	public void resetSettings() throws Exception {
		// Style and flag are static fields, so a flag switched off here would otherwise reach the
		// engines of later tests.
		Theme.resetAll();
	}

	@Test
	public void drawsBackgroundDialAndHandsAndRedrawsOnlyWhileVisible() throws Exception {
		for (Theme theme : Theme.values()) {
			Engine engine = Wallpapers.start(theme.service);
			Time now = new Time();
			now.setToNow();
			// Hiding stops the redraw loop and idle drains what is queued, so the only frames
			// drawn next are the test's own.
			engine.onVisibilityChanged(false);
			looper.idle();

			Bitmap frame = Wallpapers.frame(engine);
			assertEquals(theme + " background", theme.backgroundColor(), frame.getPixel(1, 1));
			assertEquals(theme + " background", theme.backgroundColor(),
					frame.getPixel(frame.getWidth() - 2, frame.getHeight() - 2));
			assertHands(theme, frame, now);

			engine.onVisibilityChanged(true);
			// Becoming visible queues a frame, and running that frame queues the next one, so the
			// engine keeps redrawing while shown.
			assertFalse(theme + " frame queued while visible", looper.isIdle());
			looper.runOneTask();
			assertFalse(theme + " frame queued again", looper.isIdle());
			engine.onVisibilityChanged(false);
			assertTrue(theme + " no frame while hidden", looper.isIdle());
		}
	}

	@Test
	public void handsFollowTimeZoneChangesAndTheSecondTimer() throws Exception {
		for (Theme theme : Theme.values()) {
			Engine engine = Wallpapers.start(theme.service);
			engine.onVisibilityChanged(false);
			looper.idle();
			Time home = new Time();
			home.setToNow();

			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
			looper.idleFor(Duration.ofMillis(10));
			Time tokyo = new Time("Asia/Tokyo");
			tokyo.setToNow();
			Bitmap frame = Wallpapers.frame(engine);
			assertNear(theme + " hour hand in the new zone", theme.handColor(HOUR), at(frame, hourDegrees(tokyo), 40));
			// The dial colour where the home-zone hour hand stood shows the old hand was erased,
			// not left under the new one.
			assertEquals(theme + " old hour hand gone", theme.dialColor(1), at(frame, hourDegrees(home), 40));
			// The second hand moves 6 degrees per second, 360 over 60.
			assertNear(theme + " second hand", theme.handColor(SECOND), at(frame, tokyo.second * 6, 105));

			looper.idleFor(Duration.ofSeconds(1));
			frame = Wallpapers.frame(engine);
			assertNear(theme + " second hand after a tick", theme.handColor(SECOND), at(frame, tokyo.second * 6 + 6, 105));
			assertEquals(theme + " old second hand gone", theme.dialColor(1), at(frame, tokyo.second * 6, 105));

			// A second engine, as for the picker's preview, replaces the face; then the service ends.
			WallpaperService service = Wallpapers.service(engine);
			// A new engine from the same service must make the first one unregister, leaving
			// exactly one receiver for the time tick.
			Engine preview = service.onCreateEngine();
			preview.onCreate(preview.getSurfaceHolder());
			assertEquals(theme + " the replaced face stops listening", 1, timeReceivers());
			service.onDestroy();
			assertEquals(theme + " no receiver after destroy", 0, timeReceivers());
			// A zero next task time means nothing remains scheduled, so the second timer was
			// cancelled as well.
			assertEquals(theme + " no ticker after destroy", Duration.ZERO, looper.getNextScheduledTaskTime());
		}
	}

	@Test
	public void touchStartsTwoSpritesAtTheTouchPointUnlessTheFlagIsOff() throws Exception {
		for (Theme theme : Theme.values()) {
			Engine engine = Wallpapers.start(theme.service);
			engine.onVisibilityChanged(false);
			// Reads the framework engine's window flags by reflection; the not-touchable bit must
			// be clear for touches to reach the engine.
			Field flags = Engine.class.getDeclaredField("mWindowFlags");
			flags.setAccessible(true);
			assertEquals(theme + " touches reach the engine", 0,
					flags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 420, 0));
			assertEquals(theme + " sprites", 2, Wallpapers.sprites(engine, "active").size());
			assertNotEquals(theme + " sprite at the touch", theme.backgroundColor(),
					Wallpapers.frame(engine).getPixel(40, 420));

			// The flag is switched off on the settings class, and a fresh engine is started to
			// draw with it.
			theme.setFlag(false);
			Engine off = Wallpapers.start(theme.service);
			off.onVisibilityChanged(false);
			off.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 420, 0));
			assertEquals(theme + " flag off", theme.backgroundColor(), Wallpapers.frame(off).getPixel(40, 420));
		}
	}

	@Test
	public void spritesOffTheDisplayAreRetiredAndReusedByTheNextTouch() throws Exception {
		for (Theme theme : Theme.values()) {
			Engine engine = Wallpapers.start(theme.service);
			engine.onVisibilityChanged(false);
			MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 420, 0);
			engine.onTouchEvent(touch);
			List<?> active = Wallpapers.sprites(engine, "active");
			List<?> idle = Wallpapers.sprites(engine, "idle");
			// The sprite lists are the service's live fields, so active and idle follow later
			// changes, while first keeps the two original objects.
			List<Object> first = new ArrayList<>(active);
			// Each frame moves the sprites; 400 frames caps the loop so it ends even if they never
			// leave the display.
			for (int i = 0; i < 400 && !active.isEmpty(); i++) {
				Wallpapers.frame(engine);
			}
			assertEquals(theme + " retired", 2, idle.size());
			assertTrue(theme + " retired", idle.containsAll(first));
			assertTrue(theme + " none left in flight", active.isEmpty());

			engine.onTouchEvent(touch);
			assertEquals(theme + " reused", 2, active.size());
			// The same two objects come back from the idle pool, so the touch made no new sprites.
			assertTrue(theme + " reused", first.containsAll(active));
			assertTrue(theme + " idle pool emptied", idle.isEmpty());
		}
	}

	/**
	 * Counts registered receivers that match the time tick, which is how these tests see whether
	 * an engine still listens for time.
	 */
	private static int timeReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size();
	}

	private static void assertHands(Theme theme, Bitmap frame, Time now) {
		// A quarter turn past the hour hand, at radius 100, must show dial 1, the style each test
		// starts with.
		assertEquals(theme + " dial", theme.dialColor(1), at(frame, hourDegrees(now) + 90, 100));
		assertNear(theme + " hour hand", theme.handColor(HOUR), at(frame, hourDegrees(now), 40));
		// Minutes with their seconds as a fraction, at 6 degrees each: 8 minutes 30 seconds gives
		// 8.5 × 6 = 51 degrees.
		float minutes = now.minute + now.second / 60f;
		assertNear(theme + " minute hand", theme.handColor(MINUTE), at(frame, minutes * 6, 80));
	}

	/**
	 * 30 degrees per hour plus the fraction of the hour: 10:08:30 gives (10 + 8.5/60) × 30 =
	 * 304.25; hours past 12 give angles above 360, which sin and cos in Wallpapers.at wrap around.
	 */
	private static double hourDegrees(Time time) {
		return (time.hour + (time.minute + time.second / 60f) / 60f) * 30;
	}
}
