/*
 * Binds a document edit form to a Document object of its own. setDocument copies the input into
 * that object and fills the fields. When a file is picked through FileDialog, the host activity
 * passes the chosen path to setFilePath. getDocumentInfo writes the form back into the object and,
 * if a new file was picked, adds its Base64 contents. setDocument must run before getDocumentInfo
 * or the delete button, since both use document.
 */
package com.lanvitia.cfl.app.health;

import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.dialog.FileDialog;
import com.lanvitia.cfl.model.Document;
import com.lanvitia.cfl.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class DocumentEditView  {
	
	/**
	 * Created anew in setDocument; getDocumentInfo writes into this object and returns it, not the
	 * one passed in.
	 */
	protected Document document;
	
	protected EditText documentLocationEdit;
	protected EditText documentContactFirstNameEdit;
	protected EditText documentContactLastNameEdit;
	protected EditText documentContactPhoneEdit;
	protected EditText documentContactEmailEdit;
	protected TextView documentFileText;
	protected Button deleteButton;
	
	protected CoreActivity activity;
	
	protected File file;
	/**
	 * Set only by setFilePath, and tells getDocumentInfo to read and encode the file; the delete
	 * button clears it again.
	 */
	protected boolean fileChanged;
	
	public DocumentEditView(CoreActivity activity) {
		this.activity = activity;
		findViews();
	}
	
	
	protected void findViews() {
		documentLocationEdit = (EditText) activity.findViewById(R.id.edit_document_location);
		documentContactFirstNameEdit = (EditText) activity.findViewById(R.id.edit_document_contact_first_name);
		documentContactLastNameEdit = (EditText) activity.findViewById(R.id.edit_document_contact_last_name);
		documentContactPhoneEdit = (EditText) activity.findViewById(R.id.edit_document_contact_phone);
		documentContactEmailEdit = (EditText) activity.findViewById(R.id.edit_document_contact_email);
		documentContactEmailEdit = (EditText) activity.findViewById(R.id.edit_document_contact_email);
		documentFileText = (TextView) activity.findViewById(R.id.text_document_file);
		deleteButton = (Button) activity.findViewById(R.id.button_delete_file);
		
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the file name in both the object and the form, and drops any pending pick
				// so getDocumentInfo skips reading a file.
				document.setDocumentFile(null);
				documentFileText.setText(null);
				fileChanged = false;
			}
		});
		// The chosen path comes back to the screen's onActivityResult as request 104.
		activity.findViewById(R.id.button_choose_file).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileDialog.openFile(activity, K.REQUEST_SELECT_FILE);
			}
		});
	}
	
	
	protected Document getDocumentInfo() {
		document.setDocumentLocation(documentLocationEdit.getText().toString());
		document.setDocumentContactFirstName(documentContactFirstNameEdit.getText().toString());
		document.setDocumentContactLastName(documentContactLastNameEdit.getText().toString());
		document.setDocumentContactPhone(documentContactPhoneEdit.getText().toString());
		document.setDocumentContactEmail(documentContactEmailEdit.getText().toString());
		// The name comes from the label, which setDocument or setFilePath filled, or which is
		// empty after delete.
		document.setDocumentFile(documentFileText.getText().toString());
		
		if (fileChanged) {
			try {
				// Base64.DEFAULT wraps the output into lines. If the read fails, the stack trace
				// is printed, the file data is not set, and the rest of the document is still
				// returned.
				String fileContent = Base64.encodeToString(FileUtils.readBytesFromFile(file), Base64.DEFAULT);
				document.setDocumentFileData(fileContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return document;
	}
	
	protected void setDocument(Document document) {
		// A fresh Document is made on each call. With null input it stays empty and the form is
		// not refreshed, so the old text stays in the fields.
		this.document = new Document();
		if (document != null) {
			this.document.copyFrom(document);
			updateView();
		}
	}


	
	protected void updateView() {
		updateDocumentView();
	}
	
	protected void updateDocumentView() {
		documentLocationEdit.setText(document.getDocumentLocation());
		documentContactFirstNameEdit.setText(document.getDocumentContactFirstName());
		documentContactLastNameEdit.setText(document.getDocumentContactLastName());
		documentContactPhoneEdit.setText(document.getDocumentContactPhone());
		documentContactEmailEdit.setText(document.getDocumentContactEmail());
		documentFileText.setText(document.getDocumentFile());
	}
	
	public void setFilePath(String path) {
		// Only the name is shown now; the bytes are read later in getDocumentInfo, so the path
		// must still be readable then.
		file = new File(path);
		fileChanged = true;
		documentFileText.setText(file.getName());
	}
}
