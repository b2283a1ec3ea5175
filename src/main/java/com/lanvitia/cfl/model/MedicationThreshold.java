/*
 * Holds the alert settings for one user medication, which it references by id. The settings cover
 * whether the threshold is on, which measurement type it watches, who receives alerts, and whether
 * alerts go out as a notification, an email or an SMS. copyFrom overwrites this object with
 * another's values, id and user id included. The class keeps IndexableModel's default match and
 * getIndexName.
 */
package com.lanvitia.cfl.model;

public class MedicationThreshold extends IndexableModel {

    private int userMedicationId;

    private boolean enabled;

    private String measurementType;

    private boolean notification;

    /**
     * Receivers are stored as a single String; this class neither splits nor checks it.
     */
    private String receiverIds;

    private String receiverType;

    private boolean email;

    private boolean sms;

    public int getUserMedicationId() {
        return userMedicationId;
    }

    public void setUserMedicationId(int userMedicationId) {
        this.userMedicationId = userMedicationId;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMeasurementType() {
        return measurementType;
    }

    public void setMeasurementType(String measurementType) {
        this.measurementType = measurementType;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(String receiverIds) {
        this.receiverIds = receiverIds;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    /**
     * Copies id, user id and all eight fields from data. The string fields are shared references,
     * which is harmless because String is immutable.
     */
    public void copyFrom(MedicationThreshold data) {
        setId(data.getId());
        setUserId(data.getUserId());

        this.userMedicationId = data.userMedicationId;
        this.enabled = data.enabled;
        this.measurementType = data.measurementType;
        this.receiverType = data.receiverType;
        this.receiverIds = data.receiverIds;
        this.notification = data.notification;
        this.email = data.email;
        this.sms = data.sms;
    }
}
