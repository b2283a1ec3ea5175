/*
 * One drug allergy or sensitivity entry: type, allergen, reaction, last occurrence and treatment.
 * The static comparators sort lists by one field each, with last occurrence offered in both
 * ascending and descending order. match supports keyword search over the text fields. copyFrom
 * overwrites an instance with another's values. JSON ignores created_date and updated_date.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.Comparator;

@JsonIgnoreProperties({"created_date", "updated_date"})
public class DrugSensitivity extends IndexableModel {
	
	private String allergenType;
	private String allergen;
	private String reaction;
	// Held as a String, so the occurrence comparators order it by whatever CollectionUtils.compare
	// does with strings.
	private String lastOccurence;
	private String treatment;
	
	public DrugSensitivity() {
	}

	public String getAllergenType() {
		return allergenType;
	}

	public void setAllergenType(String allergenType) {
		this.allergenType = allergenType;
	}

	public String getAllergen() {
		return allergen;
	}

	public void setAllergen(String allergen) {
		this.allergen = allergen;
	}


	
	public String getReaction() {
		return reaction;
	}
	public void setReaction(String reaction) {
		this.reaction = reaction;
	}
	public String getLastOccurence() {
		return lastOccurence;
	}
	public void setLastOccurence(String lastOccurence) {
		this.lastOccurence = lastOccurence;
	}
	public String getTreatment() {
		return treatment;
	}
	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}
	
	
	
	 // Each comparator reads one field directly, and CollectionUtils.compare decides the order,
	 // including how null fields are placed.
	 public static final Comparator<DrugSensitivity> TypeComparator = new Comparator<DrugSensitivity>() {
        @Override
        public int compare(DrugSensitivity s1, DrugSensitivity s2) {
            return CollectionUtils.compare(s1.allergenType, s2.allergenType);
        }
    };
	
	 public static final Comparator<DrugSensitivity> AllergenComparator = new Comparator<DrugSensitivity>() {
        @Override
        public int compare(DrugSensitivity s1, DrugSensitivity s2) {
            return CollectionUtils.compare(s1.allergen, s2.allergen);
        }
    };
    
	 public static final Comparator<DrugSensitivity> ReactionComparator = new Comparator<DrugSensitivity>() {
        @Override
        public int compare(DrugSensitivity s1, DrugSensitivity s2) {
            return CollectionUtils.compare(s1.reaction, s2.reaction);
        }
    };
    
	 // Ascending by lastOccurence; OccurenceComparator below is its exact negation.
	 public static final Comparator<DrugSensitivity> OccurenceAscComparator = new Comparator<DrugSensitivity>() {
        @Override
        public int compare(DrugSensitivity s1, DrugSensitivity s2) {
            return CollectionUtils.compare(s1.lastOccurence, s2.lastOccurence);
        }
    };
    
	 
	 
	 // Negating the result reverses the order, while ties stay 0.
	 public static final Comparator<DrugSensitivity> OccurenceComparator = new Comparator<DrugSensitivity>() {
        @Override
        public int compare(DrugSensitivity s1, DrugSensitivity s2) {
        	// descending order
            return -CollectionUtils.compare(s1.lastOccurence, s2.lastOccurence);
        }
    };
    
	 
 	public static final Comparator<DrugSensitivity> TreatmentComparator = new Comparator<DrugSensitivity>() {
        @Override
        public int compare(DrugSensitivity s1, DrugSensitivity s2) {
            return CollectionUtils.compare(s1.treatment, s2.treatment);
        }
    };


    // Copies id and userId through the setters and all five fields; other must not be null.
    public void copyFrom(DrugSensitivity other) {
    	
        this.setId(other.getId());
        this.setUserId(other.getUserId());
        this.allergenType = other.allergenType;
        this.allergen = other.allergen;
        this.reaction = other.reaction;
        this.lastOccurence = other.lastOccurence;
        this.treatment = other.treatment;
    }

	// implement IndexableModel
	@Override
	public boolean match(String keyword) {
		// lastOccurence is not searched. String.format writes a null field as "null", so a null
		// reaction makes "drug penicillin null none". Only the text is lowercased, so the keyword
		// must already be lowercase.
		String text = String.format("%s %s %s %s", allergenType, allergen, reaction, treatment).toLowerCase();
		return text.contains(keyword);
	}

}
