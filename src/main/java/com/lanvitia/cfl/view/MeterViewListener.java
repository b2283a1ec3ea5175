package com.lanvitia.cfl.view;

/**
 * 仪表变化监听器
 * 
 */
public interface MeterViewListener {
	/**
	 * 刻度值更新时触发
	 * 
	 */
	void onMeterUpdate(float newScale);

	/**
	 * 在移动时触发
	 * 
	 */
	void onMeterMove(float newScale);
}
