/*
 * Holds a labelled point as text and parses both parts to floats. If either parse fails, both x
 * and y become -1.
 */
package com.norlavan.content;

public class Coordinate {
	public String xText;
	public String yText;
	public String label;

	public float x;
	public float y;

	public Coordinate(String xt, String yt, String l) {
		this.xText = xt;
		this.yText = yt;
		this.label = l;

		try {
			this.x = Float.parseFloat(this.xText);
			this.y = Float.parseFloat(this.yText);
		} catch(Exception ex) {
			this.x = -1;
			this.y = -1;
		}
	}
}
