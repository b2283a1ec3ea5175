/*
 * Records one health event for a user: event type, diagnosis, occurrence date, facility, outcome,
 * reason for visit, physician, proxy, attached file and picture. setOccurenceDate passes the value
 * through MyDateUtils.normalizeDate before storing it. copyFrom overwrites every field from
 * another event, and getPictureUrl maps the stored picture name to an upload URL. The static
 * comparators sort event lists by a single column; EventComparator also handles events with no
 * type. JSON ignores created_date and updated_date.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Comparator;

@JsonIgnoreProperties({"created_date", "updated_date"})
public class HealthEvent extends IndexableModel {
    // Plain nullable field, unlike HealthCareProxy's lazily created proxy user.
    private User proxy;
	private String relationship;
	// May be null; EventComparator places such events first.
	private EventType event;
	private String diagnosis;
	private String occurenceDate;
	private String facility;
	private String outcome;
	// A stored file name with no URL helper here, unlike picture, which getPictureUrl resolves.
	private String documentFile;
	private String website;
	private String picture;
	private String status;
	private Physician physician;
	private String notes;
	// documentFileData and pictureData are kept apart from the file names and are copied by
	// copyFrom.
	private String documentFileData;
	private String pictureData;
	private String reasonForVisit;
	
	public HealthEvent () {
		
	}

	public EventType getEvent() {
		return event;
	}

	public void setEvent(EventType event) {
		this.event = event;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getOccurenceDate() {
		return occurenceDate;
	}

	public void setOccurenceDate(String occurenceDate) {
		// Stored in normalized form, so getOccurenceDate can return something other than the
		// string that was passed in.
		this.occurenceDate = MyDateUtils.normalizeDate(occurenceDate);
	}

	public String getFacility() {
		return facility;
	}

	public void setFacility(String facility) {
		this.facility = facility;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public String getReasonForVisit() {
		return reasonForVisit;
	}

	public void setReasonForVisit(String reasonForVisit) {
		this.reasonForVisit = reasonForVisit;
	}


	public User getProxy() {
		return proxy;
	}

	public void setProxy(User proxy) {
		this.proxy = proxy;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	
	
	public String getDocumentFile() {
		return documentFile;
	}

	public void setDocumentFile(String documentFile) {
		this.documentFile = documentFile;
	}


	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDocumentFileData() {
		return documentFileData;
	}

	public void setDocumentFileData(String documentFileData) {
		this.documentFileData = documentFileData;
	}

    // Assigns fields directly, so occurenceDate is not normalized again. event, physician and
    // proxy become references shared with other, so changes to those objects show in both events.
    // other must not be null.
    public void copyFrom(HealthEvent other) {
    	
        this.setId(other.getId());
        this.setUserId(other.getUserId());
        this.event = other.event;
        this.diagnosis = other.diagnosis;
        this.occurenceDate = other.occurenceDate;
        this.facility = other.facility;
        this.outcome = other.outcome;
        this.documentFile = other.documentFile;
        this.website = other.website;
        this.picture = other.picture;
        this.status = other.status;
        this.physician = other.physician;
        this.notes = other.notes;
        this.documentFileData = other.documentFileData;
        this.pictureData = other.pictureData;
        this.reasonForVisit = other.reasonForVisit;
        this.proxy = other.proxy;
        this.relationship = other.relationship;
        
    }
	
	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	public String getPictureData() {
		return pictureData;
	}

	public void setPictureData(String pictureData) {
		this.pictureData = pictureData;
	}

	public String getPictureUrl() {
		// A null or empty name gives null. "p.jpg" becomes BASE_URL + "/upload/p.jpg".
		return picture == null || picture.length() <= 0 ? null : BuildTarget.BASE_URL + "/upload/" + picture;
	}

	public Physician getPhysician() {
		return physician;
	}

	public void setPhysician(Physician physician) {
		this.physician = physician;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	 // Orders by event type name. Events without a type come before all typed ones.
	 public static final Comparator<HealthEvent> EventComparator = new Comparator<HealthEvent>() {
	        @Override
	        public int compare(HealthEvent s1, HealthEvent s2) {
	        	// events without a type sort first
	        	if(s1.event == null) {
	        		// Two untyped events are equal (0); an untyped s1 sorts before a typed s2
	        		// (-1).
	        		return s2.event == null? 0 : -1;
	        	}
	        	else {
	        		// Only s2 untyped gives 1. When both are typed, CollectionUtils.compare orders
	        		// them by getName.
	        		return s2.event == null? 1 : CollectionUtils.compare(s1.event.getName(), s2.event.getName());
	        	}
	        }
	    };
	    
		 // Ascending by the normalized occurrence string; OccurenceComparator is its negation.
		 public static final Comparator<HealthEvent> OccurenceAscComparator = new Comparator<HealthEvent>() {
	        @Override
	        public int compare(HealthEvent s1, HealthEvent s2) {
	            return CollectionUtils.compare(s1.occurenceDate, s2.occurenceDate);
	        }
	    };
	    
	    
	    
		 // Negating the result reverses the order, while ties stay 0.
		 public static final Comparator<HealthEvent> OccurenceComparator = new Comparator<HealthEvent>() {
	        @Override
	        public int compare(HealthEvent s1, HealthEvent s2) {
	        	// descending order
	            return -CollectionUtils.compare(s1.occurenceDate, s2.occurenceDate);
	        }
	    };
	    
		 
		 // This and the following comparators each order by one String field through
		 // CollectionUtils.compare, which also decides how null values are placed.
		 public static final Comparator<HealthEvent> DiagnosisComparator = new Comparator<HealthEvent>() {
		        @Override
		        public int compare(HealthEvent s1, HealthEvent s2) {
		            return CollectionUtils.compare(s1.diagnosis, s2.diagnosis);
		        }
		    };
		    
			 // Orders events by reasonForVisit.
			 public static final Comparator<HealthEvent> ReasonComparator = new Comparator<HealthEvent>() {
		        @Override
		        public int compare(HealthEvent s1, HealthEvent s2) {
		            return CollectionUtils.compare(s1.reasonForVisit, s2.reasonForVisit);
		        }
		    };
		 
		 // Orders events by status.
		 public static final Comparator<HealthEvent> StatusComparator = new Comparator<HealthEvent>() {
		        @Override
		        public int compare(HealthEvent s1, HealthEvent s2) {
		            return CollectionUtils.compare(s1.status, s2.status);
		        }
		 };
			 
			 // Orders events by facility.
			 public static final Comparator<HealthEvent> FacilityComparator = new Comparator<HealthEvent>() {
			        @Override
			        public int compare(HealthEvent s1, HealthEvent s2) {
			            return CollectionUtils.compare(s1.facility, s2.facility);
			        }
			 };

		// Orders events by outcome.
		public static final Comparator<HealthEvent> OutcomeComparator = new Comparator<HealthEvent>() {
			        @Override
			        public int compare(HealthEvent s1, HealthEvent s2) {
			            return CollectionUtils.compare(s1.outcome, s2.outcome);
			        }
			 };


}
