/*
 * Draws an analog clock onto a caller-supplied canvas: a face image chosen by
 * SettingActivity2.clockStyle, then hour, minute and second hands rotated about the display's
 * centre. Two sources keep it current. A broadcast receiver refreshes fractional hours and minutes
 * on minute ticks and on time or time-zone changes, and a one-second CountDownTimer refreshes the
 * second-hand angle. Each sets a flag that drawClock reads and clears to re-centre that hand. The
 * constructor registers the receiver and starts the timer, so release must be called when the
 * drawer is no longer used.
 */
package com.soldetia.liveclockwallpaper.Theme4;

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

public class ClockDrawer {

	private Drawable faceDrawable;
	private Drawable hourHand;
	private Drawable minuteHand;
	private Drawable secondHand;
	private Resources resources;
	private Context context;
	/**
	 * Display size read once in the constructor; drawClock centres everything on this rather than
	 * on the canvas's own size.
	 */
	int canvasWidth;
	int canvasHeight;

	/**
	 * Shared by updateTime and TickTimer.onTick, which both call setToNow on it; replaced when the
	 * time zone changes.
	 */
	private Time time;
	private boolean timeChanged;
	private float hourValue;
	private float minuteValue;
	private Canvas canvas;

	/**
	 * Each style list holds one id, so frameIndex always wraps back to 0 in drawClock.
	 */
	private int[] style1Ids = { R.drawable.f1 };
	private int[] style2Ids = { R.drawable.f2 };
	private int[] style3Ids = { R.drawable.f3 };
	private int[] style4Ids = { R.drawable.f4 };

	private int[] style5Ids = { R.drawable.f5 };
	int frameIndex = 0;

	public ClockDrawer(Context context) {
		this.context = context;
		resources = this.context.getResources();

		if (SettingActivity2.clockStyle == 1)
			faceDrawable = resources.getDrawable(R.drawable.f1);
		else if (SettingActivity2.clockStyle == 2)
			faceDrawable = resources.getDrawable(R.drawable.f2);
		else if (SettingActivity2.clockStyle == 3)
			faceDrawable = resources.getDrawable(R.drawable.f3);
		else if (SettingActivity2.clockStyle == 4)
			faceDrawable = resources.getDrawable(R.drawable.f4);
		else if (SettingActivity2.clockStyle == 5)
			faceDrawable = resources.getDrawable(R.drawable.f5);
		hourHand = resources.getDrawable(R.drawable.hours);
		minuteHand = resources.getDrawable(R.drawable.minutes1);
		secondHand = resources.getDrawable(R.drawable.seconds);

		WindowManager wm = (WindowManager) this.context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		canvasWidth = wm.getDefaultDisplay().getWidth();
		canvasHeight = wm.getDefaultDisplay().getHeight();

		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		time = new Time();

		// Passing handler makes onReceive run on the thread that created this drawer.
		this.context.getApplicationContext().registerReceiver(timeReceiver,
				timeFilter, null, handler);

		// Sets hourValue, minuteValue and timeChanged so the first drawClock has hands to place.
		updateTime();

		// A Long.MAX_VALUE total with a 1000 ms interval makes onTick fire about once a second
		// indefinitely.
		ticker = new TickTimer(Long.MAX_VALUE, 1000);

		ticker.start();
	}

	/**
	 * Unregisters the time receiver and stops the ticker, once this is no longer drawn.
	 */
	public void release() {
		this.context.getApplicationContext().unregisterReceiver(timeReceiver);
		ticker.cancel();
	}

	/**
	 * Field initializers run before the constructor body, so handler and timeReceiver already
	 * exist when the constructor registers the receiver.
	 */
	private final Handler handler = new Handler();
	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a zone change the Time is rebuilt in the zone named by the broadcast's time-zone
			// extra before updateTime reads it; other actions only refresh the values.
			if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				String tz = intent.getStringExtra("time-zone");
				time = new Time(TimeZone.getTimeZone(tz).getID());
			}
			updateTime();

		}
	};

	public void updateTime() {
		time.setToNow();
		int hour = time.hour;

		// These are fractional minutes and hours, not degrees. At 10:30:30, minuteValue is 30.5
		// and hourValue is 10 + 30.5/60 ≈ 10.51.
		minuteValue = time.minute + time.second / 60.0f;

		hourValue = hour + minuteValue / 60.0f;
		timeChanged = true;
	}

	float secondAngle = 0.0f;
	boolean secondTicked = false;
	TickTimer ticker;

	public class TickTimer extends CountDownTimer {

		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ticker.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			time.setToNow();

			// Six degrees per second: at 15 seconds the hand points at 90 degrees.
			secondAngle = time.second * 6.0f;
			secondTicked = true;

		}
	}

	public void drawClock(Canvas canvas) {

		this.canvas = canvas;

		// Reading then clearing each flag makes one update re-bound its hand on exactly one frame.
		boolean changed = timeChanged;

		if (changed)
			timeChanged = false;

		boolean ticked = secondTicked;
		if (ticked)
			secondTicked = false;

		int availableWidth = canvasWidth;
		int availableHeight = canvasHeight;

		int x = availableWidth / 2;
		int y = availableHeight / 2;

		boolean scaled = false;
		// frameIndex becomes 1, equals the one-element list's length and resets to 0, so index 0
		// is reloaded on every frame.
		frameIndex++;
		if (SettingActivity2.clockStyle == 1) {
			if (frameIndex == style1Ids.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(style1Ids[frameIndex]);
		} else if (SettingActivity2.clockStyle == 2) {
			if (frameIndex == style2Ids.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(style2Ids[frameIndex]);
		} else if (SettingActivity2.clockStyle == 3) {
			if (frameIndex == style3Ids.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(style3Ids[frameIndex]);
		} else if (SettingActivity2.clockStyle == 4) {
			if (frameIndex == style4Ids.length) {
				frameIndex = 0;
			}
			faceDrawable = resources.getDrawable(style4Ids[frameIndex]);
		} else if (SettingActivity2.clockStyle == 5) {
			if (frameIndex == style5Ids.length) {
				frameIndex = 0;

			}
			faceDrawable = resources.getDrawable(style5Ids[frameIndex]);
		}

		Drawable dial = faceDrawable;

		int w = dial.getIntrinsicWidth();
		int h = dial.getIntrinsicHeight();

		if (availableWidth < w || availableHeight < h) {
			scaled = true;
			// Scales about the centre so the whole dial fits: a 900x900 dial on a 720x1280 display
			// gives min(0.8, 1.42) = 0.8.
			float scale = Math.min((float) availableWidth / w,
					(float) availableHeight / h);
			this.canvas.save();
			this.canvas.scale(scale, scale, x, y);

		}

		// Inset 30 pixels per side: a 600-wide dial spans x-270 to x+270.
		dial.setBounds(x - (w / 2) + 30, y - (h / 2) + 30, x + (w / 2) - 30, y
				+ (h / 2) - 30);
		dial.draw(this.canvas);
		this.canvas.save();
		// hourValue/12 of a full turn: 10.51 gives about 315 degrees; afternoon hours pass 360 and
		// land on the same position.
		this.canvas.rotate(hourValue / 12.0f * 360.0f, x, y);

		Drawable hour = hourHand;
		if (changed) {
			w = hour.getIntrinsicWidth();
			h = hour.getIntrinsicHeight();

			// Bounds centred on the pivot make the rotation turn the hand about its image's
			// middle; they persist across frames until the next update.
			hour.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		}

		hour.draw(this.canvas);

		// Each hand restores its own save so rotations don't accumulate; 30.5 minutes gives 183
		// degrees for the next hand.
		this.canvas.restore();

		this.canvas.save();

		this.canvas.rotate(minuteValue / 60.0f * 360.0f, x, y);

		Drawable minute = minuteHand;
		if (changed) {
			w = minute.getIntrinsicWidth();
			h = minute.getIntrinsicHeight();

			minute.setBounds(x - ((w / 2) ), y - ((h / 2)), x + ((w / 2)), y
					+ ((h / 2)));
		}

		minute.draw(this.canvas);
		this.canvas.restore();

		this.canvas.save();
		this.canvas.rotate(secondAngle, x, y);

		if (ticked) {
			w = secondHand.getIntrinsicWidth();

			h = secondHand.getIntrinsicHeight();

			secondHand
					.setBounds(x - ((w / 2)), y - ((h / 2)), x + ((w / 2)), y
							+ ((h / 2)));

		}

		secondHand.draw(this.canvas);
		this.canvas.restore();

		if (scaled) {
			this.canvas.restore();
		}
	}
}
