package com.soldetia.liveclockwallpaper.Theme2;

import java.util.Random;

public class HeartDrop {

	private int startX;
	private int startY;
	private double angle;
	public int age = 0;
	public int x;
	public int y;
	private double cosStep;
	private double sinStep;
	public int kind;

	public HeartDrop(int X, int Y) {
		reset(X, Y);
		Random r = new Random();
		// pick a random direction of travel
		angle = Math.PI * 2 * r.nextInt(400) / 400;
		cosStep = Math.cos(angle);
		sinStep = Math.sin(angle);
		// assign the drop a kind
		kind = new Random().nextInt(4);
	}

	/** Move the drop further along its trajectory **/
	public synchronized void advance() {
		// Each step moves 2 px farther along the direction. Position is recomputed from the start
		// point, so rounding does not accumulate.
		age = age + 2;
		x = (int) (startX + age * cosStep);
		y = (int) (startY + age * sinStep);

	}

	/** Reset the drop to a given initial position **/
	public void reset(int X, int Y) {
		age = 0;
		x = X;
		startX = x;
		y = Y;
		startY = y;
	}
}
