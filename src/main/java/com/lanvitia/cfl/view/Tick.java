/*
 * Plain holder pairing a long position with its text label.
 */
package com.lanvitia.cfl.view;

public class Tick {
	public long position;
	public String label;
	
	public Tick() {
	}
	
	public Tick(long position, String label) {
		this.position = position;
		this.label = label;
	}
}
