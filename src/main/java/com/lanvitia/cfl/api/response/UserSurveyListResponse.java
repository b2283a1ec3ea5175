/*
 * Carries the UserSurvey entries a reply returns. The setter keeps the caller's own list, and
 * getUserSurveys hands that same reference back.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.UserSurvey;
import java.util.List;

/**
 * Reply with the surveys a user has taken (JSON key user_surveys); null when the key is missing.
 */
public class UserSurveyListResponse extends APIResponse {

    private List<UserSurvey> userSurveys;

    public List<UserSurvey> getUserSurveys() {
        return userSurveys;
    }

    public void setUserSurveys(List<UserSurvey> userSurveys) {
        this.userSurveys = userSurveys;
    }
}
