/*
 * Carries the surveys list only; getSurveys returns the same list that was set, with no copying or
 * checks.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Survey;
import java.util.List;

/**
 * Reply with a list of surveys; null when the key is missing.
 */
public class SurveyListResponse extends APIResponse {

    private List<Survey> surveys;

    public List<Survey> getSurveys() {
        return surveys;
    }

    public void setSurveys(List<Survey> surveys) {
        this.surveys = surveys;
    }
}
