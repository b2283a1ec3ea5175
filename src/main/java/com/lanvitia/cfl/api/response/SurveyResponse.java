/*
 * Carries a single Survey beside the status fields; getSurvey returns the same object that was
 * set, not a copy.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Survey;

/**
 * Reply with one survey and its questions; null when absent.
 */
public class SurveyResponse extends APIResponse {

    private Survey survey;

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }
}
