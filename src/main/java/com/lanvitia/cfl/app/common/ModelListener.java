/*
 * Callbacks for a single model being added, updated or deleted.
 */
package com.lanvitia.cfl.app.common;

import com.lanvitia.cfl.model.Model;

public interface ModelListener<T extends Model> {

	public void onAddModel(T model);
	public void onUpdateModel(T model);
	public void onDeleteModel(T model);
}
