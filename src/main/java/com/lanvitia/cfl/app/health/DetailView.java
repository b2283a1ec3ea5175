/*
 * Base holder for one model: setModel stores the reference and calls the updateView hook that
 * subclasses override.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.model.IndexableModel;

public class DetailView<T extends IndexableModel> {
	
	protected T model;
	
	public DetailView() {
	}
	
	public T getEditedModel() {
		return model;
	}
	
	
	public void setModel(T model) {
		this.model = model;
		updateView();
	}


	
	protected void updateView() {
	}
	
	
}
