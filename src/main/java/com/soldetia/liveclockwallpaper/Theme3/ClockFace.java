/*
 * Draws an analog clock on a canvas it is handed each frame: a dial image picked by
 * SettingActivity2.selectedDesign, then hour, minute and second hand images rotated about the
 * screen centre. A broadcast receiver calls updateTime on minute ticks and on clock or time zone
 * changes, and TickTimer refreshes secondAngle every second. Both set flags that draw reads and
 * clears to decide when to recompute hand bounds. The constructor registers the receiver and
 * starts the timer, so release undoes both once the instance is dropped.
 */
package com.soldetia.liveclockwallpaper.Theme3;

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
	private Context context;
	private Drawable faceDrawable, hourHand, minuteHand, secondHand;
	Resources res;
	int width, height;

	private int[] styleOneIds = new int[] { R.drawable.s1 };

	private int[] styleTwoIds = new int[] { R.drawable.s2 };

	private int[] styleThreeIds = new int[] { R.drawable.s3 };

	private int[] styleFourIds = new int[] { R.drawable.s4 };

	private int[] styleFiveIds = new int[] { R.drawable.s5 };

	private float hourValue, minuteValue;
	private Canvas canvas;
	private boolean timeChanged;
	int frameIndex = 0;

	private final Handler handler = new Handler();
	TickTimer tickTimer;

	/**
	 * At 3:15:30, minuteValue = 15 + 30/60 = 15.5 and hourValue = 3 + 15.5/60 ≈ 3.258, which draw
	 * turns into 93° and about 97.75°; setting timeChanged makes the next draw recompute hour and
	 * minute bounds.
	 */
	public void updateTime() {
		time.setToNow();

		final int hour = time.hour;
		minuteValue = time.minute + time.second / 60.0f;
		hourValue = hour + minuteValue / 60.0f;

		timeChanged = true;
	}

	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A time zone change carries the new zone name in the "time-zone" extra, so a fresh
			// Time in that zone replaces the old one before the angles are recomputed.
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))
				time = new Time(TimeZone.getTimeZone(
						intent.getStringExtra("time-zone")).getID());
			updateTime();
		}
	};

	public ClockFace(Context appContext) {
		this.context = appContext;
		res = context.getResources();

		if (SettingActivity2.selectedDesign == 1) {

			faceDrawable = res.getDrawable(R.drawable.s1);
		} else if (SettingActivity2.selectedDesign == 2) {

			faceDrawable = res.getDrawable(R.drawable.s2);

		} else if (SettingActivity2.selectedDesign == 3) {

			faceDrawable = res.getDrawable(R.drawable.s3);

		} else if (SettingActivity2.selectedDesign == 4) {

			faceDrawable = res.getDrawable(R.drawable.s4);

		} else if (SettingActivity2.selectedDesign == 5) {

			faceDrawable = res.getDrawable(R.drawable.s5);

		}

		hourHand = res.getDrawable(R.drawable.hours);
		minuteHand = res.getDrawable(R.drawable.minutes1);
		secondHand = res.getDrawable(R.drawable.seconds);

		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// Start listening for updates.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// time must exist before updateTime below and before the receiver or timer can fire, since
		// both call setToNow on it.
		time = new Time();

		context.getApplicationContext().registerReceiver(timeReceiver, filter,
				null, handler);
		updateTime();
		tickTimer = new TickTimer(Long.MAX_VALUE, 1000);
		tickTimer.start();
	}

	/**
	 * Unregisters the time receiver and stops the ticker, once this is no longer drawn.
	 */
	public void release() {
		this.context.getApplicationContext().unregisterReceiver(timeReceiver);
		tickTimer.cancel();
	}

	private Time time;

	public void draw(Canvas canvas) {
		this.canvas = canvas;
		// The flag is read and cleared, so hand bounds are recomputed only on the first frame
		// after a time change or tick.
		final boolean updated = timeChanged;
		if (updated)
			timeChanged = false;

		final boolean secondUpdated = this.secondUpdated;
		if (secondUpdated)
			this.secondUpdated = false;

		boolean scaled = false;

		final int viewWidth = width;
		final int viewHeight = height;
		final int x = viewWidth / 2;
		final int y = viewHeight / 2;
		// frameIndex advances before the wrap check, so with these one-entry lists it goes to 1,
		// wraps to 0, and index 0 is used every frame.
		frameIndex++;

		if (SettingActivity2.selectedDesign == 1) {
			if (frameIndex == styleOneIds.length) {
				frameIndex = 0;
			}

			faceDrawable = res.getDrawable(styleOneIds[frameIndex]);
		} else if (SettingActivity2.selectedDesign == 2) {
			if (frameIndex == styleTwoIds.length) {
				frameIndex = 0;
			}

			faceDrawable = res.getDrawable(styleTwoIds[frameIndex]);

		} else if (SettingActivity2.selectedDesign == 3) {
			if (frameIndex == styleThreeIds.length) {
				frameIndex = 0;
			}
			faceDrawable = res.getDrawable(styleThreeIds[frameIndex]);

		} else if (SettingActivity2.selectedDesign == 4) {
			if (frameIndex == styleFourIds.length) {
				frameIndex = 0;
			}
			faceDrawable = res.getDrawable(styleFourIds[frameIndex]);

		} else if (SettingActivity2.selectedDesign == 5) {
			if (frameIndex == styleFiveIds.length) {
				frameIndex = 0;
			}
			faceDrawable = res.getDrawable(styleFiveIds[frameIndex]);

		}

		final Drawable d = faceDrawable;
		final int w = d.getIntrinsicWidth();
		final int h = d.getIntrinsicHeight();
		// Scale down the dial when it does not fit the screen
		if (viewWidth < w || viewHeight < h) {
			scaled = true;
			// A 1200×1200 dial on a 1080×1920 screen gives min(0.9, 1.6) = 0.9, scaled about the
			// centre so the dial stays centred.
			final float scale = Math.min((float) viewWidth / w,
					(float) viewHeight / h);
			canvas.save();
			canvas.scale(scale, scale, x, y);
		}

		// The dial is centred on (x, y) and inset 30 px on every side, so it is drawn 60 px
		// narrower and shorter than its intrinsic size.
		d.setBounds(x - w / 2 + 30, (y - h / 2 + 30),
				x + w / 2 - 30, (y + h / 2 - 30));
		d.draw(canvas);

		// Draw the hour...
		canvas.save();
		// A full turn is 12 hours; hourValue runs up to 24, and afternoon angles past 360° land on
		// the same positions as the morning ones.
		canvas.rotate(hourValue / 12.0f * 360.0f, x, y);
		final Drawable hour = hourHand;
		// Bounds stay on the Drawable between frames, so they are only reset when the flag was
		// set; the rotation above is what moves the hand.
		if (updated) {
			int hourw = hour.getIntrinsicWidth();
			int hourh = hour.getIntrinsicHeight();
			hour.setBounds(x - hourw / 2, (y - hourh / 2), x + hourw / 2, (y
					+ hourh / 2));
		}
		hour.draw(canvas);
		canvas.restore();

		// Draw the minute...
		canvas.save();
		canvas.rotate(minuteValue / 60.0f * 360.0f, x, y);
		final Drawable minute = minuteHand;
		if (updated) {
			int minuteh = minute.getIntrinsicHeight();
			int minutew = minute.getIntrinsicWidth();
			minute.setBounds(x - minutew / 2, (y - minuteh / 2), x + minutew
					/ 2, (y + minuteh / 2));
		}
		minute.draw(canvas);
		canvas.restore();

		// Draw the second...
		canvas.save();
		// secondAngle only changes in onTick, so the second hand jumps once per second however
		// often draw runs.
		canvas.rotate(secondAngle, x, y);
		final Drawable second = secondHand;
		if (secondUpdated) {

			int secondw = second.getIntrinsicWidth();
			int secondh = second.getIntrinsicHeight();
			second.setBounds(x - secondw / 2, (y - secondh / 2), x + secondw
					/ 2, (y + secondh / 2));
		}
		second.draw(canvas);
		canvas.restore();

		// This outer restore comes after the three hand restores because the scaling save was
		// pushed first.
		if (scaled) {
			// Restore the canvas' original orientation.
			canvas.restore();
		}
	}

	float secondAngle = 0f;
	boolean secondUpdated = false;

	public class TickTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to start
		 *            () until the countdown is done and onFinish() is called.
		 * @param countDownInterval
		 *            The interval along the way to receive onTick(long)
		 *            callbacks.
		 */
		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		} // end constructor

		/**
		 * Callback fired on regular interval.
		 * 
		 * @param millisUntilFinished
		 *            The amount of time until finished.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			time.setToNow();

			// Six degrees per second, so at 45 s the hand points at 270°.
			secondAngle = time.second * 6f;
			secondUpdated = true;
		} // end onTick(long)

		/**
		 * Callback fired when the time is up.
		 */
		@Override
		public void onFinish() {
			tickTimer.start();
		} // end onFinish()
	}
}
