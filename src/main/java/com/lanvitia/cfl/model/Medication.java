/*
 * Describes one drug product: its code, names, dosage form, route, schedule, strength, labeler and
 * a video flag. Static comparators sort lists by proprietary name, by non-proprietary name, or by
 * a strength-plus-form string, and each one delegates to CollectionUtils.compare. getIndexName
 * picks which name an entry is indexed by. copyFrom overwrites this object with another's values,
 * id and user id included.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.Comparator;

/**
 * As with the other models, the created_date and updated_date JSON properties are ignored for this
 * type.
 */
@JsonIgnoreProperties({"created_date", "updated_date"})
public class Medication extends IndexableModel {

    // Sorts by proprietaryName, which is the name getIndexName returns for any type other than 1.
    public static final Comparator<Medication> RealNameComparator = new Comparator<Medication>() {
        public int compare(Medication object1, Medication object2) {
            return CollectionUtils.compare(object1.proprietaryName, object2.proprietaryName);
        }
    };

    // Sorts by nonProprietaryName, which is the name getIndexName returns for type 1.
    public static final Comparator<Medication> NickNameComparator = new Comparator<Medication>() {
        public int compare(Medication object1, Medication object2) {
            return CollectionUtils.compare(object1.nonProprietaryName, object2.nonProprietaryName);
        }
    };

    public static final Comparator<Medication> LastTakenComparator = new Comparator<Medication>() {
        public int compare(Medication object1, Medication object2) {
            return CollectionUtils.compare(object1.proprietaryName, object2.proprietaryName);
        }
    };

    // Builds each key from numeratorStrength, a space and dosageForm, so "500" and "TABLET" give
    // "500 TABLET". A null field becomes the text "null" through string concatenation, so the key
    // itself is never null.
    public static final Comparator<Medication> DosageComparator = new Comparator<Medication>() {
        public int compare(Medication object1, Medication object2) {
            return CollectionUtils.compare(object1.numeratorStrength + " " + object1.dosageForm, object2.numeratorStrength + " " + object2.dosageForm);
        }
    };

    private String ndc;

    private String type;

    private String proprietaryName;

    private String proprietaryNameSuffix;

    private String nonProprietaryName;

    private String dosageForm;

    private String route;

    private String deaSchedule;

    private String ingredUnit;

    private String numeratorStrength;

    private String labelerName;

    private boolean hasVideo;

    public String getNonProprietaryName() {
        return nonProprietaryName;
    }

    public void setNonProprietaryName(String nickName) {
        this.nonProprietaryName = nickName;
    }

    public String getProprietaryName() {
        return proprietaryName;
    }

    public void setProprietaryName(String realName) {
        this.proprietaryName = realName;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public String getNdc() {
        return ndc;
    }

    public void setNdc(String ndc) {
        this.ndc = ndc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProprietaryNameSuffix() {
        return proprietaryNameSuffix;
    }

    public void setProprietaryNameSuffix(String proprietaryNameSuffix) {
        this.proprietaryNameSuffix = proprietaryNameSuffix;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDeaSchedule() {
        return deaSchedule;
    }

    public void setDeaSchedule(String deaSchedule) {
        this.deaSchedule = deaSchedule;
    }

    public String getIngredUnit() {
        return ingredUnit;
    }

    public void setIngredUnit(String ingredUnit) {
        this.ingredUnit = ingredUnit;
    }

    public String getNumeratorStrength() {
        return numeratorStrength;
    }

    public void setNumeratorStrength(String numeratorStrength) {
        this.numeratorStrength = numeratorStrength;
    }

    public String getLabelerName() {
        return labelerName;
    }

    public void setLabelerName(String labelerName) {
        this.labelerName = labelerName;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    // Copies id, user id and all twelve fields from data, overwriting every value here; data must
    // not be null.
    public void copyFrom(Medication data) {
        setId(data.getId());
        setUserId(data.getUserId());

        this.ndc = data.ndc;
        this.type = data.type;
        this.nonProprietaryName = data.nonProprietaryName;
        this.proprietaryName = data.proprietaryName;
        this.proprietaryNameSuffix = data.proprietaryNameSuffix;
        this.dosageForm = data.dosageForm;
        this.route = data.route;
        this.deaSchedule = data.deaSchedule;
        this.ingredUnit = data.ingredUnit;
        this.numeratorStrength = data.numeratorStrength;
        this.labelerName = data.labelerName;
        this.hasVideo = data.hasVideo;
    }

    // The parameter type shadows the type field, so this tests the argument and not the stored
    // type. Type 1 selects nonProprietaryName; any other value, such as 0 or 2, selects
    // proprietaryName. Either result is null if that field was never set.
    @Override
    public String getIndexName(int type) {
        return type == 1 ? nonProprietaryName : proprietaryName;
    }
}
