/*
 * A live wallpaper service whose engine draws, frame after frame, a background bitmap scaled to
 * the display, heart drops released by touches, and the ClockFace on top. While visible, each draw
 * posts drawRunnable again with zero delay, so frames run back to back on the handler's thread;
 * losing visibility, destroying the surface or destroying the engine removes the pending callback
 * and stops the loop. The service keeps one ClockFace; each engine's onCreate releases the current
 * one before building a new one, and the service's onDestroy releases the last. Touches move drops
 * from idleDrops to activeDrops, and drawFrame moves drops that leave the surface back.
 */
package com.soldetia.liveclockwallpaper.Theme2;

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

/**
 * Simple wallpaper implementation that displays a clock that runs as long as
 * it's visible.
 */
public class MyappsITClock extends WallpaperService {

	ClockFace clockFace;

	private Bitmap background;
	public static int displayWidth;
	public static int displayHeight;
	private int surfaceWidth;
	private int surfaceHeight;
	public static Boolean wallpaperActive = false;
	public static Boolean previewMode = false;
	Paint paint;
	private Context context;
	private boolean showSeconds;
	private SharedPreferences prefs;
	private final Handler handler = new Handler();
	private Bitmap transBitmap;
	/**
	 * Only slots 0 to 3 are filled, by onTouchEvent, matching the 0 to 3 range HeartDrop uses for
	 * its kind.
	 */
	private Bitmap[] heartBitmaps = new Bitmap[10];
	/**
	 * Drops in flight; drops that leave the surface go to idleDrops and are reused by later
	 * touches instead of being reallocated.
	 */
	private ArrayList<HeartDrop> activeDrops = new ArrayList<HeartDrop>();
	private ArrayList<HeartDrop> idleDrops = new ArrayList<HeartDrop>();

	private boolean enabled = true;

	class ClockEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				draw();
			}
		};

		private final Paint paint = new Paint();
		private boolean visible;

		ClockEngine() {

			prefs = PreferenceManager
					.getDefaultSharedPreferences(MyappsITClock.this);

			prefs.registerOnSharedPreferenceChangeListener(this);
			// The engine's paint object is also stored on the service; onCreate later changes its
			// color.
			MyappsITClock.this.paint = paint;
			MyappsITClock.this.paint.setColor(Color.rgb(22, 31, 42));
			MyappsITClock.this.paint.setAntiAlias(true);
			MyappsITClock.this.paint.setStrokeWidth(0.5f);
			MyappsITClock.this.paint.setStrokeCap(Paint.Cap.ROUND);
			MyappsITClock.this.paint.setStyle(Paint.Style.STROKE);

		}

		private void drawFrame(Canvas c) {
			// The background was scaled to the display size in onCreate, so it covers the frame
			// from the top-left corner.
			c.drawBitmap(background, 0, 0, null);

			synchronized (activeDrops) {
				// After a removal, i-- makes the loop revisit the index that the next drop shifted
				// into, so no drop is skipped.
				for (int i = 0; i < activeDrops.size(); i++) {
					HeartDrop drop = activeDrops.get(i);
					drop.advance();
					// Drawn with its top-left 20 px up and left of the drop's position, and before
					// the bounds check, so a drop is drawn once just past the edge before it is
					// retired.
					c.drawBitmap(heartBitmaps[drop.kind], drop.x - 20, drop.y
							- 20, paint);
					// The surface size comes from setSurfaceSize, which onOffsetsChanged calls
					// with the display size.
					if (drop.x < 0 || drop.x > surfaceWidth || drop.y < 0
							|| drop.y > surfaceHeight) {
						idleDrops.add(activeDrops.remove(i));
						i--;
					}
				}
			}
			// Drawn last so the clock sits above the background and drops.
			clockFace.drawClock(c);

		}

		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas returns null while the surface is not ready; that frame is skipped
				// but the loop is still rescheduled below.
				c = holder.lockCanvas();

				if (c != null) {
					drawFrame(c);
				}
				if (c != null)
					holder.unlockCanvasAndPost(c);
				// Removing before posting keeps at most one drawRunnable pending, even when draw
				// is called from several callbacks.
				handler.removeCallbacks(drawRunnable);

				if (visible) {
					handler.postDelayed(drawRunnable, 0);
				}
			} catch (Throwable e) {
				// A failed frame is dropped and the redraw loop stops here.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

		}

		public void setSurfaceSize(int width, int height) {
			MyappsITClock.this.surfaceWidth = width;
			MyappsITClock.this.surfaceHeight = height;

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// Touches reach onTouchEvent, which releases the heart drops.
			setTouchEventsEnabled(true);
			context = getApplicationContext();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Engines share one face, so the one this replaces is released.
			if (clockFace != null)
				clockFace.release();
			clockFace = new ClockFace(getApplicationContext());
			displayWidth = display.getWidth();
			displayHeight = display.getHeight();
			paint.setColor(Color.rgb(212, 0, 77));
			// The resource must be a BitmapDrawable; the bitmap is stretched to the exact display
			// size, ignoring its aspect ratio.
			background = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.lb)).getBitmap();
			background = Bitmap.createScaledBitmap(background, displayWidth,
					displayHeight, true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunnable);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// The display size, not the surface size, sets the bounds drops are checked against.
			setSurfaceSize(displayWidth, displayHeight);
			draw();
		}

		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {

			if ("displayHandSec".equals(key)) {
				// Read with a default of true when that key changes.
				showSeconds = prefs.getBoolean("displayHandSec", true);
			}

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			draw();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible and the pending callback stops the draw loop before the surface
			// goes away.
			this.visible = false;
			handler.removeCallbacks(drawRunnable);
			super.onSurfaceDestroyed(holder);
			// Undoes the registration made in the constructor.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			// All four drop images and transBitmap are decoded again on every touch, before any
			// drop that uses them can be drawn.
			heartBitmaps[0] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.heart_drop2)).getBitmap();

			heartBitmaps[1] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.heart_drop5)).getBitmap();

			heartBitmaps[2] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.heart_drop4)).getBitmap();

			heartBitmaps[3] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.heart_drop3)).getBitmap();

			transBitmap = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.trans2)).getBitmap();

			// Each touch releases two drops: up to two are reused from idleDrops and the rest are
			// new. With 1 idle drop, 1 is reused and 1 created; with none, 2 are created; with 5,
			// 2 are reused.
			if (SettingActivity2.dropsEnabled) {
				int newCount = 2;
				int reuseCount = idleDrops.size() > 1 ? 2 : idleDrops.size();
				for (int i = 0; i < reuseCount; i++) {
					HeartDrop drop = idleDrops.remove(0);
					// reset moves the drop to the touch point and restarts its age, keeping its
					// earlier direction and kind.
					drop.reset((int) event.getX(), (int) event.getY());
					activeDrops.add(drop);
				}
				newCount -= reuseCount;
				for (int i = 0; i < newCount; i++) {
					activeDrops.add(new HeartDrop((int) event.getX(), (int) event
							.getY()));
				}
			}

		}

		@Override
		public void onVisibilityChanged(boolean visible) {

			this.visible = visible;
			if (visible) {

				// Drawing right away starts the self-posting loop again.
				draw();
			} else {
				handler.removeCallbacks(drawRunnable);

			}

		}

	}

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
		// Releases the face still held when the service ends.
		if (clockFace != null)
			clockFace.release();

	}

}
