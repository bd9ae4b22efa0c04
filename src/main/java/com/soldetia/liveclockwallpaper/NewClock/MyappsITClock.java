/*
 * Live wallpaper service whose engine redraws nonstop while visible. Each frame paints a
 * background scaled to the screen, moves and draws touch-spawned particles, then has a ClockFace
 * draw the clock on top. Engines write into the service's fields (paint, background, clockFace,
 * particle lists, view size), so every engine of one service shares that state. The frame loop
 * posts itself to the handler with no delay after each frame and stops when the callback is
 * removed on hiding, surface loss or destruction.
 */
package com.soldetia.liveclockwallpaper.NewClock;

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

	public static Boolean enabledFlag = false;
	public static Boolean debugFlag = false;
	private Bitmap background;
	/**
	 * Set only by setSize from onOffsetsChanged; while both are 0, any particle whose x or y
	 * exceeds 0 counts as off view on its first frame.
	 */
	private int viewWidth;
	private int viewHeight;
	private SharedPreferences preferences;
	private Context context;
	public static int screenHeight;
	public static int screenWidth;
	private Bitmap transBitmap;

	/**
	 * Replaced by the engine's own Paint in the ClockEngine constructor.
	 */
	Paint paint;
	private boolean showSecondHand;
	private boolean running = true;

	ClockFace clockFace;

	private final Handler handler = new Handler();

	/**
	 * Only slots 0 to 3 are filled, in onTouchEvent, which matches Particle's sprite range of 0 to
	 * 3.
	 */
	private Bitmap[] particleBitmaps = new Bitmap[10];
	

	/**
	 * Particles move between these lists: drawContent moves those off view to idle, and
	 * onTouchEvent moves up to two back to active.
	 */
	private ArrayList<Particle> activeParticles = new ArrayList<Particle>();
	private ArrayList<Particle> idleParticles = new ArrayList<Particle>();

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public Engine onCreateEngine() {

		return new ClockEngine();
	}

	class ClockEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		private final Runnable drawRunnable = new Runnable() {
			@Override
			public void run() {
				redraw();
			}
		};
		private boolean visible;
		private final Paint paint = new Paint();

		/**
		 * The colour set here is later overridden by onCreate on the same Paint object.
		 */
		ClockEngine() {

			preferences = PreferenceManager
					.getDefaultSharedPreferences(MyappsITClock.this);
			preferences.registerOnSharedPreferenceChangeListener(this);
			MyappsITClock.this.paint = paint;
			MyappsITClock.this.paint.setColor(Color.rgb(22, 31, 42));
			MyappsITClock.this.paint.setAntiAlias(true);
			MyappsITClock.this.paint.setStrokeWidth(0.5f);
			MyappsITClock.this.paint.setStrokeCap(Paint.Cap.ROUND);
			MyappsITClock.this.paint.setStyle(Paint.Style.STROKE);

		}

		/**
		 * Order sets layering: background first, then particles, then the clock on top.
		 */
		private void drawContent(Canvas canvas) {
			canvas.drawBitmap(background, 0, 0, paint);
			synchronized (activeParticles) {
				// After a removal, i-- makes the next pass revisit the same index: removing at 2
				// shifts the element at 3 down to 2.
				for (int i = 0; i < activeParticles.size(); i++) {
					Particle nextParticle = activeParticles.get(i);
					nextParticle.step();

					// Each sprite's top-left corner is placed 20 px up and left of the particle
					// position.
					canvas.drawBitmap(
							particleBitmaps[nextParticle.spriteIndex],
							nextParticle.x - 20, nextParticle.y - 20, paint);

					// particles that left the view go back to the idle pool
					if (nextParticle.x < 0 || nextParticle.x > viewWidth
							|| nextParticle.y < 0 || nextParticle.y > viewHeight) {
						idleParticles.add(activeParticles.remove(i));
						i--;
					}
				}
			}
			clockFace.draw(canvas);
		}

		void redraw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawContent(canvas);
				}
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
				// Removing before posting keeps at most one frame pending, so repeated redraw
				// calls do not stack loops.
				handler.removeCallbacks(drawRunnable);
				if (visible) {
					handler.postDelayed(drawRunnable, 0);
				}
			} catch (Throwable e) {
				// a failed frame ends the redraw loop
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		/**
		 * Stores the bounds drawContent uses to retire particles.
		 */
		public void setSize(int w, int h) {
			viewWidth = w;
			viewHeight = h;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			context = getApplicationContext();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Engines share one face, so the one this replaces is released.
			if (clockFace != null)
				clockFace.release();
			clockFace = new ClockFace(getApplicationContext());

			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			paint.setColor(Color.rgb(212, 0, 77));

			// The cast requires nb to be a bitmap drawable; the result is stretched to the exact
			// screen size, ignoring its aspect ratio.
			background = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.nb)).getBitmap();
			background = Bitmap.createScaledBitmap(background, screenWidth,
					screenHeight, true);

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
			// View bounds always take the screen size; the offsets themselves are unused.
			setSize(screenWidth, screenHeight);
			redraw();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			// Only this key is handled; showSecondHand is stored but draw does not read it.
			if ("displayHandSec".equals(key)) {
				showSecondHand = sharedPreferences.getBoolean("displayHandSec",
						true);

			}

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			redraw();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(drawRunnable);
			super.onSurfaceDestroyed(holder);
			// The listener registered in the constructor is dropped with the surface.
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Sprite bitmaps are fetched again on every touch, and particles are created after
			// them, so no particle is drawn before the first touch.
			particleBitmaps[0] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.drop)).getBitmap();
			particleBitmaps[1] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.rgdfghfjg)).getBitmap();
			particleBitmaps[2] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.star3)).getBitmap();
			particleBitmaps[3] = ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.star4)).getBitmap();

			transBitmap = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.trans2)).getBitmap();

			if (SettingActivity2.particlesEnabled) {
				// reuse up to two idle particles, create the rest
				int numParticlesToActivate = (idleParticles.size() <= 1) ? idleParticles
						.size() : 2;

				for (int i = 0; i < numParticlesToActivate; i++) {
					Particle newParticle = idleParticles.remove(0);
					newParticle
							.reset((int) event.getX(), (int) event.getY());
					activeParticles.add(newParticle);
				}

				for (int i = 0; i < 2 - numParticlesToActivate; i++) {
					activeParticles.add(new Particle((int) event.getX(), (int) event
							.getY()));
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible starts the loop; hiding removes the pending frame, and redraw also
			// stops reposting once visible is false.
			this.visible = visible;
			if (visible) {
				redraw();
			} else {
				handler.removeCallbacks(drawRunnable);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the face created by the last engine; faces replaced earlier were released in
		// onCreate.
		if (clockFace != null)
			clockFace.release();
	}
}
