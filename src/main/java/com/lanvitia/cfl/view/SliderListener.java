/*
 * One callback with no arguments, so listeners read the new value themselves.
 */
package com.lanvitia.cfl.view;

public interface SliderListener {
	/**
	 * 滑块改值后触发
	 * 
	 */
	void onValueChanged();
}
