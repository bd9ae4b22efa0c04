/*
 * Live wallpaper service whose engine repaints continuously while visible: a background scaled to
 * the display, touch-spawned droplets, then the clock from a ClockDrawer on top. drawFrame reposts
 * itself through the handler with no delay, so frames follow back to back until visibility is lost
 * or the surface or engine goes away. Droplets move between two service-level lists: touches take
 * up to two from idleDrops, creating new ones for the rest, into activeDrops, and drawContent
 * returns any that leave the width-by-height area to idleDrops. The ClockDrawer is held by the
 * service, replaced on each engine creation and released on service destroy.
 */
package com.soldetia.liveclockwallpaper.Theme4;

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
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.soldetia.liveclockwallpaper.R;

import java.util.ArrayList;

public class MyappsITClock extends WallpaperService {
	public static  int screenWidth;
	public static  int screenHeight;
	public static Boolean enabled=false;
	public static Boolean paused=false;
	Paint paint;
	private Context appContext;
	private SharedPreferences prefs;
	private boolean displaySeconds;
	private Bitmap background ;
	/**
	 * Bounds for droplets, set by setSize from onOffsetsChanged.
	 */
	private int width;
	private int height ;
	private Bitmap transBitmap;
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
		if (clockDrawer != null)
			clockDrawer.release();
	}

	class ClockEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		private final Paint dropPaint = new Paint();
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		private boolean visible;

		ClockEngine() {
			prefs = PreferenceManager.getDefaultSharedPreferences(MyappsITClock.this);

			prefs.registerOnSharedPreferenceChangeListener(this);

			// paint aliases dropPaint, so the colour set later in onCreate replaces this one on
			// the same object.
			paint = dropPaint;
	    	paint.setColor(Color.rgb(22, 31, 42));
	    	paint.setAntiAlias(true);
	    	paint.setStrokeWidth(0.5f );
	    	paint.setStrokeCap(Paint.Cap.ROUND);
	    	paint.setStyle(Paint.Style.STROKE);
		}

		private void drawContent(Canvas canvas) {

			canvas.drawBitmap(background,0,0,null);

			// The list's lock is held while drops are advanced and moved to the idle pool.
			synchronized (activeDrops) {
				for (int i = 0; i < activeDrops.size(); i++) {
					Droplet drop = activeDrops.get(i);

					drop.advance();

					// Drawn 20 pixels up and left of the drop's position.
					canvas.drawBitmap(dropBitmaps[drop.variant],
							drop.x - 20, drop.y - 20, dropPaint);

					if (drop.x < 0 || drop.x > width || drop.y < 0
							|| drop.y > height) {
						// When drops move off of the surface in any direction,
						// they go back to idle mode
						idleDrops.add(activeDrops.remove(i));
						// Removal shifts the next drop into index i, so the index steps back to
						// visit it.
						i--;
					}

				}
			}
            // Drawn last so the clock sits above background and drops.
            clockDrawer.drawClock(canvas);
		}

		void drawFrame() {

			final SurfaceHolder holder = getSurfaceHolder();

			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();

				if (canvas != null) {

						drawContent(canvas);

				}

				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);

				// drawFrame is also called from several engine callbacks; removing first keeps at
				// most one pending drawRunner.
				handler.removeCallbacks(drawRunner);

				if (visible) {
					handler.postDelayed(drawRunner, 0);
				}
			} catch (Throwable e) {

				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}

		public void setSize(int width, int height) {

			MyappsITClock.this.width = width;
			MyappsITClock.this.height = height;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			appContext = getApplicationContext();

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Engines share one face, so the one this replaces is released.
			if (clockDrawer != null)
				clockDrawer.release();
			// The ClockDrawer constructor registers a receiver and starts a timer, so each
			// instance must later be released.
			clockDrawer = new ClockDrawer(getApplicationContext());
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			dropPaint.setColor(Color.rgb(212, 0,77) );

				background= ((BitmapDrawable) (appContext.getResources().getDrawable(R.drawable.fb))).getBitmap();
				// Scaled to display size so drawing it at 0,0 fills the screen.
				background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunner);

		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			setSize(screenWidth,screenHeight);

			drawFrame();

		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if ("displayHandSec".equals(key)) {
				// Defaults to true when the key has no stored value.
				displaySeconds = sharedPreferences.getBoolean("displayHandSec", true);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
				super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			this.visible = false;
			handler.removeCallbacks(drawRunner);

			super.onSurfaceDestroyed(holder);

			prefs.unregisterOnSharedPreferenceChangeListener(this);

		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			super.onTouchEvent(event);

			// Only indexes 0 to 3 are filled, matching the range of Droplet.variant.
			dropBitmaps[0] = ((BitmapDrawable) (appContext.getResources().getDrawable(R.drawable.drop))).getBitmap();
			dropBitmaps[1] = ((BitmapDrawable) (appContext.getResources().getDrawable(R.drawable.rgdfghfjg))).getBitmap();
			dropBitmaps[2] = ((BitmapDrawable) (appContext.getResources().getDrawable(R.drawable.flower_drop))).getBitmap();
			dropBitmaps[3] = ((BitmapDrawable) (appContext.getResources().getDrawable(R.drawable.flower_drop21))).getBitmap();
			transBitmap= ((BitmapDrawable) (appContext.getResources().getDrawable(R.drawable.trans2))).getBitmap();

			if (SettingActivity2.dropsEnabled) {
				// Each touch adds exactly two drops: with one idle drop k is 1, so one is reused
				// and one created; with none, two are created.
				int k = 2;

					if (idleDrops.size() > 1)
						k = 2;
					else
						k = idleDrops.size();

					for (int i = 0; i < k; i++) {
						Droplet drop = idleDrops.remove(0);
						drop.setOrigin((int) event.getX(), (int) event.getY());

						activeDrops.add(drop);
					}

					for (int i = 0; i < 2 - k; i++) {
						Droplet drop = new Droplet((int) event.getX(),
								(int) event.getY());
						activeDrops.add(drop);
					}

				}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;

			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

	}

	private ArrayList<Droplet> activeDrops = new ArrayList<Droplet>();

	private ArrayList<Droplet> idleDrops = new ArrayList<Droplet>();

	private Bitmap[] dropBitmaps = new Bitmap[10];

	private boolean active = true;
	ClockDrawer clockDrawer;
}
