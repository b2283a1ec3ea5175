/*
 * Callbacks for a set of models, given by ids, being added or deleted.
 */
package com.lanvitia.cfl.app.common;

import java.util.List;

public interface ModelSetListener {

	public void onAddModelSet(List<Integer> ids);
	public void onDeleteModelSet(List<Integer> ids);
}
