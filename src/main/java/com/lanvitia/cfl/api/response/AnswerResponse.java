/*
 * Carries an answer result: an integer score and a ScoreRange, bound from the reply by property
 * name, next to the inherited status and error fields.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.ScoreRange;

public class AnswerResponse extends APIResponse {

    private int score;

    private ScoreRange scoreRange;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ScoreRange getScoreRange() {
        return scoreRange;
    }

    public void setScoreRange(ScoreRange scoreRange) {
        this.scoreRange = scoreRange;
    }
}
