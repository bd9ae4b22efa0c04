/*
 * A touch particle that starts at its origin and moves outward two pixels per advance along one of
 * 400 evenly spaced random directions, e.g. nextInt 100 gives pi/2, straight down the screen, with
 * a random image variant from 0 to 3.
 */
package com.soldetia.liveclockwallpaper.Theme4;

import java.util.Random;

public class Droplet {

	public int age = 0;

	public int x;
	public int y;

	private int originX;
	private int originY;

	private double angle;
	private double sinAngle;
	private double cosAngle;

	public int variant;

	public Droplet(int x, int y) {
		setOrigin(x, y);

		angle = 2.0d * Math.PI
				* (new Random().nextInt(400) / 400.0);

		cosAngle = Math.cos(angle);
		sinAngle = Math.sin(angle);

		variant = new Random().nextInt(4);
	}

	public synchronized void advance() {
		age += 2;

		x = (int) (originX + (age) * cosAngle);
		y = (int) (originY + (age) * sinAngle);
	}

	public void setOrigin(int x, int y) {
		age = 0;
		this.x = x;
		this.originX = x;

		this.y = y;
		this.originY = y;
	}

}
