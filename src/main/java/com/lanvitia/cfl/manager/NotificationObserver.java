/*
 * Callback for NotificationCenter, given the posted message and its bundle.
 */
package com.lanvitia.cfl.manager;

import android.os.Bundle;

public interface NotificationObserver {

	public void observe(final String message,
			Bundle data);

}
