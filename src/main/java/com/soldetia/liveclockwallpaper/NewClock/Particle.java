/*
 * Moves a sprite in a straight line from its start point in a random direction, 2 px of distance
 * per step. reset returns it to age 0 at a new start and keeps its direction and sprite.
 */
package com.soldetia.liveclockwallpaper.NewClock;

import java.util.Random;

public class Particle {

	public int spriteIndex;
	private int startX;
	private int startY;
	public int age = 0;
	private double angle;
	private double cosAngle;
	private double sinAngle;
	public int x;
	public int y;

	public Particle(int startX, int startY) {
		reset(startX, startY);
		// random direction, one of 400 steps around the circle
		angle = 2 * Math.PI
				* new Random().nextInt(400) / 400.0;
		cosAngle = Math.cos(angle);
		sinAngle = Math.sin(angle);
		spriteIndex = new Random()
				.nextInt(4);
	}

	public synchronized void step() {
		age += 2;
		// Recomputed from the start point each step, so int truncation never adds up: age 10 at
		// 90° gives (startX, startY + 10).
		x = (int) (startX + (age * cosAngle));
		y = (int) (startY + (age * sinAngle));
	}

	public void reset(int newX, int newY) {
		age = 0;
		this.x = newX;
		this.startX = newX;
		this.y = newY;
		this.startY = newY;
	}
}
