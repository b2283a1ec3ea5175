/*
 * Abstract ViewSwitcher whose constructors both inflate the layout named by getViewId and add it
 * as a child.
 */
package com.lanvitia.cfl.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

public abstract class CoreView extends ViewSwitcher {

	public CoreView( Context c ) {
		super( c );
		initView( c );
	}
	
	public CoreView( Context c, AttributeSet a ) {
		super( c, a );
		initView( c );
	}

	protected void initView( Context c ) {
		View view = View.inflate( c, getViewId(), null );
		addView( view );
	}
	
	/**
	 * Called from the constructor, before subclass fields are initialized.
	 */
	protected abstract int getViewId();
}
