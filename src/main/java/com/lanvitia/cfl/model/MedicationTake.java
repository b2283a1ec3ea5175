/*
 * Records one taking of a user medication at a given Timing, together with its creation time. It
 * overrides neither getIndexName nor match, so it has no index name and matches no keyword.
 */
package com.lanvitia.cfl.model;

import java.util.Date;

public class MedicationTake extends IndexableModel {
    private UserMedication userMedication;

    private Timing timing;

    private Date createdDate;

    public UserMedication getUserMedication() {
        return userMedication;
    }

    public void setUserMedication(UserMedication userMedication) {
        this.userMedication = userMedication;
    }

    public Timing getTiming() {
        return timing;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
