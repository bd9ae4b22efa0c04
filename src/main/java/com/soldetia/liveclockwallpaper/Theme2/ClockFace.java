/*
 * Draws an analog clock face and its hour, minute and second hands onto a canvas the caller
 * supplies. The constructor picks the face image from SettingActivity2.selectedDesign, reads the
 * display size, registers a receiver for time tick, time set and time zone broadcasts, and starts
 * a one-second countdown timer. The receiver and timer write fields that drawClock reads:
 * updateTime stores fractional hours and minutes and raises timeUpdated, the timer stores the
 * second-hand angle and raises secondTicked. drawClock clears each flag as it reads it, so hand
 * bounds are recomputed only after a change. release must be called to unregister the receiver and
 * cancel the timer.
 */
package com.soldetia.liveclockwallpaper.Theme2;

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
	private Resources resources;
	/**
	 * Raised by updateTime and cleared by drawClock; while it stays false the hour and minute
	 * hands keep the bounds set at the last update.
	 */
	private boolean timeUpdated;

	private Drawable faceDrawable, hourHand, minuteHand, secondHand;
	private float minutesTotal, hoursTotal;
	private Canvas canvas;
	private Time time;
	/**
	 * drawClock steps frameIndex through the array for the selected design; each array holds a
	 * single entry, so the index wraps to 0 on every draw and the same image is reloaded each
	 * frame.
	 */
	private int[] style1Frames = { R.drawable.l1 };
	private int[] style2Frames = { R.drawable.l2 };
	private int[] style3Frames = { R.drawable.l3 };
	private int[] style4Frames = { R.drawable.l4 };
	private int[] style6Frames = { R.drawable.l5 };

	int frameIndex = 0;
	/**
	 * Display size, read once in the constructor; drawClock centers the face and hands on its
	 * midpoint.
	 */
	int width, height;
	/**
	 * Created on the constructing thread, so the receiver registered with it runs onReceive on
	 * that thread's looper.
	 */
	private final Handler handler = new Handler();

	public ClockFace(Context context) {
		this.context = context;
		resources = this.context.getResources();
		// Design values 1 to 5 pick the initial face; any other value leaves faceDrawable null
		// here, and drawClock assigns it again on each frame for designs 1 to 4 and 6.
		if (SettingActivity2.selectedDesign == 1)
			faceDrawable = resources.getDrawable(R.drawable.l1);
		else if (SettingActivity2.selectedDesign == 2)
			faceDrawable = resources.getDrawable(R.drawable.l2);
		else if (SettingActivity2.selectedDesign == 3)
			faceDrawable = resources.getDrawable(R.drawable.l3);
		else if (SettingActivity2.selectedDesign == 4)
			faceDrawable = resources.getDrawable(R.drawable.l4);
		else if (SettingActivity2.selectedDesign == 5)
			faceDrawable = resources.getDrawable(R.drawable.l5);

		hourHand = resources.getDrawable(R.drawable.nh);
		minuteHand = resources.getDrawable(R.drawable.nm);
		secondHand = resources.getDrawable(R.drawable.ns);
		WindowManager wm = (WindowManager) this.context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		time = new Time();
		// Registered on the application context; release must unregister from that same context.
		this.context.getApplicationContext().registerReceiver(timeReceiver,
				filter, null, handler);
		// Fills the hand angles and raises timeUpdated, so the first drawClock computes bounds for
		// the hour and minute hands.
		updateTime();
		// A Long.MAX_VALUE duration with a 1000 ms interval makes the timer tick once a second
		// with no practical end; onFinish restarts it regardless.
		ticker = new SecondTimer(Long.MAX_VALUE, 1000);
		ticker.start();

	}

	/**
	 * Unregisters the time receiver and stops the ticker, once this is no longer drawn.
	 */
	public void release() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so release must be called once per face.
		this.context.getApplicationContext().unregisterReceiver(timeReceiver);
		ticker.cancel();
	}

	public void updateTime() {
		time.setToNow();
		int hours = time.hour;
		int minutes = time.minute;
		int seconds = time.second;
		// At 10:15:30, minutesTotal is 15.5 and hoursTotal is about 10.258. That gives rotations of
		// 93° and about 307.75°. Hours run 0 to 23, so 14:00 rotates 420°, the same position as
		// 2:00.
		minutesTotal = minutes + seconds / 60.0f;
		hoursTotal = (hours + (minutesTotal / 60.0f));
		timeUpdated = true;
	}

	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A time zone change replaces the Time with one in the zone named by the "time-zone"
			// extra; TimeZone.getTimeZone falls back to GMT for an unknown ID.
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				String tz = intent.getStringExtra("time-zone");
				time = new Time(TimeZone.getTimeZone(tz).getID());
			}
			// Every action ends here, so the minute tick, a manual time change and a zone change
			// all refresh the hour and minute hands.
			updateTime();
		}
	};

	public void drawClock(Canvas canvas) {
		boolean scaled = false;

		this.canvas = canvas;
		// Each flag is copied and cleared before drawing, so a change is acted on by exactly one
		// frame.
		boolean changed = timeUpdated;
		if (changed) {
			timeUpdated = false;
		}

		boolean secondChanged = secondTicked;
		if (secondChanged) {
			secondTicked = false;
		}

		int width = this.width;
		int height = this.height;

		int centerX = width / 2, centerY = height / 2;
		// Incremented before the bounds check; with one-entry arrays it goes from 0 to 1 and is
		// reset to 0, so index 0 is always used.
		frameIndex++;

		if (SettingActivity2.selectedDesign == 1) {

			if (frameIndex == style1Frames.length)
				frameIndex = 0;

			faceDrawable = resources.getDrawable(style1Frames[frameIndex]);

		} else if (SettingActivity2.selectedDesign == 2) {

			if (frameIndex == style2Frames.length)
				frameIndex = 0;

			faceDrawable = resources.getDrawable(style2Frames[frameIndex]);
		} else if (SettingActivity2.selectedDesign == 3) {

			if (frameIndex == style3Frames.length)
				frameIndex = 0;

			faceDrawable = resources.getDrawable(style3Frames[frameIndex]);
		} else if (SettingActivity2.selectedDesign == 4) {

			if (frameIndex == style4Frames.length)
				frameIndex = 0;

			faceDrawable = resources.getDrawable(style4Frames[frameIndex]);
		} else if (SettingActivity2.selectedDesign == 6) {

			if (frameIndex == style6Frames.length)
				frameIndex = 0;

			faceDrawable = resources.getDrawable(style6Frames[frameIndex]);
		}

		Drawable face = faceDrawable;
		int faceWidth = face.getIntrinsicWidth();
		int faceHeight = face.getIntrinsicHeight();
		// Scale the canvas down if the display space is too small.
		if (width < faceWidth || height < faceHeight) {
			// The face keeps its aspect ratio: an 800 by 800 face on a 720 by 1280 display gives
			// min(0.9, 1.6) = 0.9, scaled about the center; the matching restore is the last step
			// of this method.
			float scale = Math.min((float) width / faceWidth,
					(float) height / faceHeight);
			this.canvas.save();
			this.canvas.scale(scale, scale, centerX, centerY);
			scaled = true;
		}

		// Each edge is inset by 30 px, so the face is drawn 60 px smaller than its image in each
		// direction; for an 800 px wide face with centerX 360, left is 360 - 400 + 30 = -10 and
		// right is 730.
		face.setBounds(centerX - (faceWidth / 2) + 30, centerY
				- (faceHeight / 2) + 30, centerX + (faceWidth / 2) - 30,
				centerY + (faceHeight / 2) - 30);
		face.draw(this.canvas);

		// Each hand is drawn between its own save and restore, so one hand's rotation never adds
		// to the next.
		canvas.save();
		// Thirty degrees per hour, measured clockwise from the image's upright position.
		this.canvas.rotate(hoursTotal / 12.0f * 360.0f, centerX, centerY);
		// Draw each hand rotated around the center, resetting its bounds
		// when the time has been updated.
		Drawable drawable = hourHand;
		// Bounds are centered on the canvas center, so the rotation turns each hand image about
		// its own middle.
		if (changed) {
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();

			hourHand.setBounds(centerX - (dw / 2), centerY - (dh / 2), centerX
					+ (dw / 2), centerY + (dh / 2));
		}
		drawable.draw(canvas);
		this.canvas.restore();

		this.canvas.save();
		// Six degrees per minute; the fractional seconds in minutesTotal move the hand smoothly
		// between minutes.
		this.canvas.rotate(minutesTotal / 60.0f * 360.0f, centerX, centerY);
		drawable = minuteHand;
		if (changed) {
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();

			drawable.setBounds(centerX - (dw / 2), centerY - (dh / 2), centerX
					+ (dw / 2), centerY + (dh / 2));
		}

		drawable.draw(this.canvas);
		this.canvas.restore();

		this.canvas.save();
		// secondAngle holds whole seconds only, so this hand jumps 6 degrees once per tick.
		this.canvas.rotate(secondAngle, centerX, centerY);
		drawable = secondHand;
		// Uses the timer's flag rather than the time-update flag, so second-hand bounds are
		// recomputed after each tick.
		if (secondChanged) {
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();

			drawable.setBounds(centerX - (dw / 2), centerY - (dh / 2), centerX
					+ (dw / 2), centerY + (dh / 2));
		}

		drawable.draw(this.canvas);
		this.canvas.restore();

		// If we had to scale the clock face at the start, restore the
		// canvas here.
		if (scaled) {
			// Pops the save made for scaling; it comes after all hands so the scale applied to the
			// face and all three hands.
			this.canvas.restore();

		}
	}

	SecondTimer ticker;
	float secondAngle = 0.0f;
	/**
	 * Written by the timer's onTick and cleared by drawClock.
	 */
	boolean secondTicked = false;

	public class SecondTimer extends CountDownTimer {
		public SecondTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// Restarts the same timer instance, keeping the once-a-second ticks going.
			ticker.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Reuses the shared Time, so a zone replaced by the receiver also applies to the
			// second hand.
			time.setToNow();
			// Six degrees per second: at 30 seconds the hand points straight down at 180 degrees.
			secondAngle = 6f * time.second;
			secondTicked = true;
		}
	}

}
