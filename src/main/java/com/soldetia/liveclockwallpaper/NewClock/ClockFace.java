/*
 * Draws an analog clock on a caller's canvas: a dial chosen by SettingActivity2.selectedStyle,
 * with hour, minute and second hands rotated about the display centre. Time arrives on two paths.
 * A broadcast receiver for tick, time and zone changes calls updateTime, which sets the hour and
 * minute values and the dirty flag. A one-second TickTimer sets the second angle and the
 * secondTick flag. draw consumes both flags and recomputes hand bounds only when a flag was set;
 * the receiver and timer started in the constructor stay live until release.
 */
package com.soldetia.liveclockwallpaper.NewClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.view.WindowManager;

import com.soldetia.liveclockwallpaper.R;

import java.util.TimeZone;

public class ClockFace {

	/**
	 * Runs from 0 to 24 because time.hour is 24-hour; the rotation wraps, so 15.5 gives 465°,
	 * which is the same position as 105° for 3.5.
	 */
	private float hourValue; 
	private float minuteValue;

	private Context context;
	private Resources resources;

	private Canvas canvas;

	/**
	 * Set by updateTime and cleared by draw; while it is false, draw keeps the hour and minute
	 * bounds from an earlier frame.
	 */
	private boolean dirty;
	private Drawable faceDrawable;
	private Drawable hourHand;
	private Drawable minuteHand;
	private Drawable secondHand;

	private int[] styleOneIds = { 
											R.drawable.n1,

			};
	private int[] styleTwoIds = { 
			R.drawable.n2, };
	private int[] styleThreeIds = { 
											R.drawable.n3,
			};
	private int[] styleFourIds = { 
			R.drawable.n4, };
	
	private int[] styleFiveIds = { 
			R.drawable.n5,};
	/**
	 * Incremented before use and wrapped when it equals the array length, so with one-entry arrays
	 * it goes 1 then 0 each frame and always picks index 0.
	 */
	int frameIndex = 0;
	/**
	 * Display size read once in the constructor; draw centres on it rather than on the canvas
	 * size.
	 */
	int width, height;

	private final Handler handler = new Handler();

	private Time time;

	/**
	 * Registered with handler, so onReceive runs on the thread that built this face; on a zone
	 * change Time is rebuilt in the new zone before the refresh.
	 */
	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				time = new Time(TimeZone.getTimeZone(
						intent.getStringExtra("time-zone")).getID());
			}
			updateTime();
		}
	};

	/**
	 * Degrees written by TickTimer as second times 6, so 45 s gives 270°; it moves in whole 6°
	 * steps.
	 */
	float secondAngle = 0;
	boolean secondTick = false;
	
	TickTimer timer;

	/**
	 * Values are in clock units, not degrees: 3:30:30 gives minuteValue 30.5 and hourValue 3 +
	 * 30.5/60 ≈ 3.508.
	 */
	public void updateTime() {

		time.setToNow();

		int hour = time.hour;

		minuteValue = time.minute + (time.second / 60f);

		hourValue = hour + (minuteValue / 60f);

		// Tells the next draw to recompute the hour and minute hand bounds.
		dirty = true;

		
	}

	public ClockFace(Context context) {
		this.context = context;

		resources = this.context.getResources();

		// Only styles 1 to 5 pick a dial here; any other value leaves faceDrawable unassigned.
		if (SettingActivity2.selectedStyle == 1) {
			faceDrawable = resources.getDrawable(R.drawable.n1);
		} else if (SettingActivity2.selectedStyle == 2) {
			faceDrawable = resources.getDrawable(R.drawable.n2);
		} else if (SettingActivity2.selectedStyle == 3) {
			faceDrawable = resources.getDrawable(R.drawable.n3);
		} else if (SettingActivity2.selectedStyle == 4) {
			faceDrawable = resources.getDrawable(R.drawable.n4);
		} else if (SettingActivity2.selectedStyle == 5) {
			faceDrawable = resources.getDrawable(R.drawable.n5);
		} 
		

		hourHand = resources.getDrawable(R.drawable.sh);
		minuteHand = resources.getDrawable(R.drawable.sm);
		secondHand = resources.getDrawable(R.drawable.ss);

		WindowManager wm = (WindowManager) this.context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		time = new Time();

		// Registered on the application context, so release must unregister on that same context.
		this.context.getApplicationContext().registerReceiver(timeReceiver,
				filter, null, handler);
		updateTime();
		
        // With Long.MAX_VALUE as the duration, the timer ticks each second in practice
        // indefinitely; onFinish would restart it in any case.
        timer = new TickTimer(Long.MAX_VALUE, 1000);
        timer.start();

	}

	/**
	 * Unregisters the time receiver and stops the ticker, once this is no longer drawn.
	 */
	public void release() {
		// Must run once per constructed face; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.context.getApplicationContext().unregisterReceiver(timeReceiver);
		timer.cancel();
	}

	/**
	 * Called once per frame by the wallpaper engine; it reads the fields that the receiver and the
	 * timer write.
	 */
	public void draw(Canvas canvas) {


		this.canvas = canvas;

		// take the change flags for this frame and clear them
		boolean dirty = this.dirty;
		if (dirty) {

			this.dirty = false;
		}

		boolean secondTick = this.secondTick;
		if (secondTick) {
			this.secondTick = false;
			
		}
		

		int width = this.width;
		int height = this.height;
		int x = width / 2;
		int y = height / 2;
		++frameIndex;

		if (SettingActivity2.selectedStyle == 1) {
			if (frameIndex == styleOneIds.length) {
				frameIndex = 0;
			}
			// For style 6, none of these branches match, so the dial from the previous frame
			// stays.
			faceDrawable = resources.getDrawable(styleOneIds[frameIndex]);
		} else if (SettingActivity2.selectedStyle == 2) {
			if (frameIndex == styleTwoIds.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(styleTwoIds[frameIndex]);
		} else if (SettingActivity2.selectedStyle == 3) {
			if (frameIndex == styleThreeIds.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(styleThreeIds[frameIndex]);
		} else if (SettingActivity2.selectedStyle == 4) {
			if (frameIndex == styleFourIds.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(styleFourIds[frameIndex]);
		}
		else if (SettingActivity2.selectedStyle == 5) {
			if (frameIndex == styleFiveIds.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(styleFiveIds[frameIndex]);
		}

		

		Drawable dial = faceDrawable;
		int w = dial.getIntrinsicWidth();
		int h = dial.getIntrinsicHeight();

		boolean scaled = false;

		// Only a dial larger than the display is shrunk, by the smaller ratio about the centre: a
		// 1200×1200 dial on 1080×1920 gets min(0.9, 1.6) = 0.9. The matching restore is at the end
		// of the method.
		if (width < w || height < h) {
			scaled = true;
			float scale = Math.min((float) width / w,
					(float) height / h);
			canvas.save();
			canvas.scale(scale, scale, x, y);
		}

		// The dial is inset 30 px on each side, so it draws 60 px narrower and shorter than its
		// intrinsic size.
		dial.setBounds(x - (w / 2) + 30, y - (h / 2) + 30, x + (w / 2) - 30,
				y + (h / 2) - 30);

		dial.draw(canvas);

		canvas.save();
		// Each hand is drawn upright between a save and a restore, so its rotation does not leak
		// into the next hand.
		canvas.rotate(hourValue / 12.0f * 360.0f, x, y);
		final Drawable hourHand = this.hourHand;
		if (dirty) {
			
			w = hourHand.getIntrinsicWidth();
			h = hourHand.getIntrinsicHeight();
			hourHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y
					+ (h / 2));
		}
		hourHand.draw(canvas);
		canvas.restore();

		canvas.save();
		// minuteValue 30.5 gives 30.5/60 × 360 = 183°.
		canvas.rotate(minuteValue / 60.0f * 360.0f, x, y);

		final Drawable minuteHand = this.minuteHand;
		if (dirty) {
			w = minuteHand.getIntrinsicWidth();
			h = minuteHand.getIntrinsicHeight();
			minuteHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y
					+ (h / 2));
		}
		minuteHand.draw(canvas);
		canvas.restore();

		canvas.save();
		canvas.rotate(secondAngle, x, y);

		// The second hand's bounds are recomputed only on a frame that follows a timer tick.
		if(secondTick){
			w = secondHand.getIntrinsicWidth();
			h = secondHand.getIntrinsicHeight();
			secondHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y
					+ (h / 2));
		}
		secondHand.draw(canvas);
		canvas.restore();

		if (scaled) {
			canvas.restore();
		}
	}
	/**
	 * CountDownTimer calls onTick on the thread that created the timer; onTick shares the time
	 * object with updateTime.
	 */
	public class TickTimer extends CountDownTimer {

		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restarts the same outer timer instance instead of creating a new one.
			timer.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			time.setToNow();

			secondAngle = time.second*6;

			secondTick = true;
		}
	}
}
