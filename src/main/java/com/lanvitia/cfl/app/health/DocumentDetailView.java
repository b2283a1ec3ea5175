/*
 * Fills read-only text views with a Document's location and contact fields. The constructor looks
 * the views up once through ViewUtils, using a finder object. setModel from the base class then
 * calls updateView, which copies the model's values into those views.
 */
package com.lanvitia.cfl.app.health;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.Document;
import com.lanvitia.cfl.util.ViewUtils;

public class DocumentDetailView<T extends Document> extends DetailView<T> {
	
	protected ViewGroup containerView;
	protected TextView documentLocationText;
	protected TextView documentContactNameText;
	protected TextView documentContactPhoneText;
	protected TextView documentContactEmailText;
	
	public DocumentDetailView(Object finder) {
		super();
		
		try {
			findViews(finder);
		} catch (ViewException e) {
			e.printStackTrace();
		}
	}
	
	
	protected void findViews(Object finder) throws ViewException {
		containerView = (ViewGroup) ViewUtils.findViewById(finder, R.id.view_user_detail_container);
		documentLocationText = (TextView) ViewUtils.findViewById(finder, R.id.text_document_location);
		documentContactNameText = (TextView) ViewUtils.findViewById(finder, R.id.text_document_contact_name);
		documentContactPhoneText = (TextView) ViewUtils.findViewById(finder, R.id.text_document_contact_phone);
		documentContactEmailText = (TextView) ViewUtils.findViewById(finder, R.id.text_document_contact_email);
	}
	
	@Override
	protected void updateView() {
		if (model != null) {
			updateDocumentView();
		}
	}
	
	protected void updateDocumentView() {
		if (model != null) {
			documentLocationText.setText(model.getDocumentLocation());
			documentContactNameText.setText(model.getDocumentContactName());
			documentContactPhoneText.setText(model.getDocumentContactPhone());
			documentContactEmailText.setText(model.getDocumentContactEmail());
		}
	}
	
	public void setEvenBackground(int backgroundResId) {
		int count = containerView.getChildCount();
	    for (int i = 0; i < count; i++) {
	    	// Indexes 1, 3, 5 and so on get the background. With 5 children, the second and fourth
	    	// rows change, which gives alternate row shading.
	    	if (i % 2 == 1) {
	    		View childView = containerView.getChildAt(i);
	    		childView.setBackgroundResource(backgroundResId);
	    	}
	    }
	}
	
}
