/*
 * Describes a stored document: where it is kept, a contact person and a file name with optional
 * file data. It is extended by HealthCareProxy. getDocumentContactName joins the two contact names
 * while tolerating nulls. copyFrom overwrites this instance with another's id, user id and
 * document fields, for example to fill an edit copy. getDocumentFileUrl turns the stored file name
 * into a URL under the server's upload path.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.BuildTarget;

public class Document extends IndexableModel {
    
	private String documentLocation;
	private String documentContactFirstName;
	private String documentContactLastName;
	private String documentContactPhone;
	private String documentContactEmail;
	/**
	 * A name that is resolved against BuildTarget.BASE_URL's upload folder by getDocumentFileUrl;
	 * documentFileData is kept separately.
	 */
	private String documentFile;
	private String documentFileData;

	public Document () {
		
	}

	public String getDocumentLocation() {
		return documentLocation;
	}

	public void setDocumentLocation(String documentLocation) {
		this.documentLocation = documentLocation;
	}

	public String getDocumentContactFirstName() {
		return documentContactFirstName;
	}

	public void setDocumentContactFirstName(String documentContactFirstName) {
		this.documentContactFirstName = documentContactFirstName;
	}

	public String getDocumentContactLastName() {
		return documentContactLastName;
	}

	public void setDocumentContactLastName(String documentContactLastName) {
		this.documentContactLastName = documentContactLastName;
	}

	public String getDocumentContactPhone() {
		return documentContactPhone;
	}

	public void setDocumentContactPhone(String documentContactPhone) {
		this.documentContactPhone = documentContactPhone;
	}

	public String getDocumentContactEmail() {
		return documentContactEmail;
	}

	public void setDocumentContactEmail(String documentContactEmail) {
		this.documentContactEmail = documentContactEmail;
	}

	public String getDocumentFile() {
		return documentFile;
	}

	public void setDocumentFile(String documentFile) {
		this.documentFile = documentFile;
	}
	
	public String getDocumentFileData() {
		return documentFileData;
	}

	public void setDocumentFileData(String documentFileData) {
		this.documentFileData = documentFileData;
	}

	/**
	 * A null part becomes empty but the space is always kept. For example, "Ann" with a null last
	 * name gives "Ann ", and two nulls give " ".
	 */
	public String getDocumentContactName() {
		String firstName = documentContactFirstName == null ? "" : documentContactFirstName;
		String lastName = documentContactLastName == null ? "" : documentContactLastName;
		return firstName + " " + lastName;
	}
 
    /**
     * Copies id and userId through the setters and every field of this class; other must not be
     * null.
     */
    public void copyFrom(Document other) {
    	
        this.setId(other.getId());
        this.setUserId(other.getUserId());
        documentLocation = other.documentLocation;
        documentContactFirstName = other.documentContactFirstName;
        documentContactLastName = other.documentContactLastName;
        documentContactPhone = other.documentContactPhone;
        documentContactEmail = other.documentContactEmail;
        documentFile = other.documentFile;
        documentFileData = other.documentFileData;
    }
	
 
    public String getDocumentFileUrl() {
		// A null or empty name gives null. "a.pdf" becomes BASE_URL + "/upload/a.pdf".
		return documentFile == null || documentFile.length() <= 0 ? null : BuildTarget.BASE_URL + "/upload/" + documentFile;
	}
}
