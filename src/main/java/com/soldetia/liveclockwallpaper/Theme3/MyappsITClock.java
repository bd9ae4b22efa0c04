/*
 * Live wallpaper service whose engine redraws continuously while visible. Each frame paints a
 * screen-sized background, advances and draws the touch-spawned flakes, then hands the canvas to a
 * ClockFace. Flakes start at a touch point and fly outward, and they move from activeFlakes to
 * idleFlakes once they leave the width×height area. Touches reuse idle flakes before creating new
 * ones. The face, flake lists and sizes live on the service, so every engine shares them, and each
 * engine's onCreate releases the previous face before replacing it.
 */
package com.soldetia.liveclockwallpaper.Theme3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.soldetia.liveclockwallpaper.R;

import java.util.ArrayList;

public class MyappsITClock extends WallpaperService {
	public static Boolean active = false;
	public static Boolean enabled = false;
	public static int screenHeight, screenWidth;

	private Bitmap background;
	private int width;
	private int height;

	Paint paint;
	private Context appContext;

	private Bitmap overlay;
	ClockFace clockFace;

	private final Handler handler = new Handler();

	private SharedPreferences prefs;
	private boolean showSecondHand;
	/**
	 * There are ten slots, but onTouchEvent fills only indexes 0–3, matching the range of
	 * Flake.style.
	 */
	private Bitmap[] flakeBitmaps = new Bitmap[10];
	private ArrayList<Flake> activeFlakes = new ArrayList<Flake>();
	private ArrayList<Flake> idleFlakes = new ArrayList<Flake>();
	private boolean initialized = true;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (clockFace != null)
			clockFace.release();
	}

	class ClockEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * renderFrame posts this again after each frame, which forms the draw loop.
		 */
		private final Runnable drawTask = new Runnable() {
			public void run() {
				renderFrame();
			}
		};

		/** Paints */
		private final Paint flakePaint = new Paint();
		private boolean visible;

		ClockEngine() {
			prefs = PreferenceManager
					.getDefaultSharedPreferences(MyappsITClock.this);
			prefs.registerOnSharedPreferenceChangeListener(this);
			// paint and flakePaint are the same object, and onCreate later overwrites this color.
			paint = flakePaint;
			paint.setColor(Color.rgb(22, 31, 42));
			paint.setAntiAlias(true);
			paint.setStrokeWidth(0.5f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}

		private void drawFrame(final Canvas c) {
			c.drawBitmap(background, 0, 0, null);
			synchronized (activeFlakes) {
				// Removing element i shifts the rest down, so i-- makes the next pass look at the
				// flake that moved into slot i.
				for (int i = 0; i < activeFlakes.size(); i++) {
					final Flake f = activeFlakes.get(i);
					f.advance();

					c.drawBitmap(flakeBitmaps[f.style], f.posX - 20, f.posY
							- 20, flakePaint);

					// flakes that left the screen go back to the idle pool
					if (f.posX < 0 || f.posX > width || f.posY < 0
							|| f.posY > height) {
						idleFlakes.add(activeFlakes.remove(i));
						i--;
					}
				}
			}
			// The clock is drawn last so it sits above the flakes.
			clockFace.draw(c);
		}

		void renderFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// lockCanvas can return null when the surface is not ready; the frame is then
				// skipped, but rescheduling still happens.
				c = holder.lockCanvas();
				if (c != null) {
					drawFrame(c);
				}
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}

				/* reschedule the next redraw */
				handler.removeCallbacks(drawTask);
				// Removing first keeps at most one drawTask pending, and the zero delay queues the
				// next frame right after this one; the loop only stops when visible turns false.
				if (visible) {
					handler.postDelayed(drawTask, 0);
				}
			} catch (Throwable e) {
				// On any failure the canvas is still released and no further frame is scheduled,
				// so the loop stops until something calls renderFrame again.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}

		/**
		 * Stores the limits that drawFrame uses to decide when a flake has left the screen.
		 */
		public void setSize(int width, int height) {
			MyappsITClock.this.width = width;
			MyappsITClock.this.height = height;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);

			appContext = getApplicationContext();

			WindowManager mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			// Engines share one face, so the one this replaces is released.
			if (clockFace != null)
				clockFace.release();
			clockFace = new ClockFace(getApplicationContext());

			screenWidth = mWinMgr.getDefaultDisplay().getWidth();
			screenHeight = mWinMgr.getDefaultDisplay().getHeight();
			flakePaint.setColor(Color.rgb(212, 0, 77));

			background = ((BitmapDrawable) appContext.getResources().getDrawable(
					R.drawable.sb)).getBitmap();

			// The background is scaled once to the display size, so drawFrame can blit it at (0,
			// 0) with no per-frame scaling.
			background = Bitmap.createScaledBitmap(background, screenWidth,
					screenHeight, true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawTask);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// width and height are set only here, from the display size read in onCreate.
			setSize(screenWidth, screenHeight);
			renderFrame();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if ("displayHandSec".equals(key)) {
				showSecondHand = prefs.getBoolean("displayHandSec", true);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawTask);
			super.onSurfaceDestroyed(holder);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			int count = 2;
			super.onTouchEvent(event);
			// The images are reloaded on every touch, always before any flake is created, so
			// drawFrame never meets a style without a bitmap.
			flakeBitmaps[0] = ((BitmapDrawable) appContext.getResources()
					.getDrawable(R.drawable.snow_drop11)).getBitmap();
			flakeBitmaps[1] = ((BitmapDrawable) appContext.getResources()
					.getDrawable(R.drawable.rgdfghfjg)).getBitmap();
			flakeBitmaps[2] = ((BitmapDrawable) appContext.getResources()
					.getDrawable(R.drawable.drop)).getBitmap();
			flakeBitmaps[3] = ((BitmapDrawable) appContext.getResources()
					.getDrawable(R.drawable.star4)).getBitmap();

			overlay = ((BitmapDrawable) appContext.getResources().getDrawable(
					R.drawable.trans2)).getBitmap();
			// While flakesEnabled is true, each touch launches two flakes from the touch point.
			// With 5 idle flakes, 2 are reused. With 1 idle, 1 is reused and 1 is created. With 0
			// idle, 2 are created.
			if (SettingActivity2.flakesEnabled) {
				if (idleFlakes.size() <= 1) {
					count = idleFlakes.size();
				}

				// reuse idle flakes first, then create the rest
				for (int i = 0; i < count; i++) {
					Flake f = idleFlakes.remove(0);
					f.reset((int) event.getX(), (int) event.getY());
					activeFlakes.add(f);
				}

				for (int i = 0; i < 2 - count; i++)
					activeFlakes.add(new Flake((int) event.getX(),
							(int) event.getY()));
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Becoming visible restarts the loop, and renderFrame only reschedules while visible
			// is true.
			if (visible) {
				renderFrame();
			} else {
				handler.removeCallbacks(drawTask);
			}

		}

	}
}
