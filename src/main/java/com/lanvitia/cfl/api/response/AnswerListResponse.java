/*
 * Adds an answers list to the shared status fields. The setter stores the caller's own list, so
 * later changes to that list show through getAnswers.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Answer;
import java.util.List;

/**
 * Reply with a list of answers; the list is null when the key is missing.
 */
public class AnswerListResponse extends APIResponse {

    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
