/*
 * Holds the data for one grid cell: an icon resource id and a label, plus two untyped values that
 * the shorter constructors leave null.
 */
package com.lanvitia.cfl.app.common;

public class GridItem {
	public int drawableId;
	public String text;
	public Object extra;
	public Object param;
	
	public GridItem(int drawableId, String text) {
		this.drawableId = drawableId;
		this.text = text;
	}
	
	public GridItem(int drawableId, String text, Object extra) {
		this.drawableId = drawableId;
		this.text = text;
		this.extra = extra;
	}
	
	public GridItem(int drawableId, String text, Object extra, Object param) {
		this.drawableId = drawableId;
		this.text = text;
		this.extra = extra;
		this.param = param;
	}

}
