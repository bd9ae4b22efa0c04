/*
 * A particle launched from a start point in one of 400 evenly spaced random directions, moving 2
 * px further along it on each advance. style picks one of four images, and reset moves the flake
 * to a new start but keeps its direction.
 */
package com.soldetia.liveclockwallpaper.Theme3;

import java.util.Random;

public class Flake {
	private int startX, startY;
	public int posX, posY;
	public int travel = 0;
	public int style;
	private double dirX, dirY;
	private double angle;

	public Flake(int startX, int startY) {
		reset(startX, startY);
		Random r = new Random();
		angle = 2 * Math.PI * r.nextInt(400) / 400.0;
		dirX = Math.cos(angle);
		dirY = Math.sin(angle);
		r = new Random();
		style = r.nextInt(4);
	}

	public synchronized void advance() {
		travel += 2;
		posX = (int) (this.startX + travel * this.dirX);
		posY = (int) (this.startY + travel * this.dirY);
	}

	public void reset(int startX, int startY) {
		this.travel = 0;
		this.posX = this.startX = startX;
		this.posY = this.startY = startY;
	}

}
