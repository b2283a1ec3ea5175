/*
 * Links a user to a Survey with an answer count and last-taken date; getSurvey has no lazy default
 * and returns null until setSurvey runs, answerCount starts at 0 and lastTaken at null.
 */
package com.lanvitia.cfl.model;

import java.util.Date;

public class UserSurvey extends IndexableModel {
    private Survey survey;
    private int answerCount;
    private Date lastTaken;

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public Date getLastTaken() {
        return lastTaken;
    }

    public void setLastTaken(Date lastTaken) {
        this.lastTaken = lastTaken;
    }

}
