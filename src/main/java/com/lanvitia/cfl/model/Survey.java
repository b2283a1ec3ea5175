/*
 * Holds a survey's texts, type, ordered question list, scoring settings and the user's answer as
 * plain properties. No accessor derives or checks a value, and the three scoring fields (score,
 * useMeanScore, scoreQuestionCount) are set independently of each other and of the questions.
 */
package com.lanvitia.cfl.model;

import java.util.List;

/**
 * A survey (journal or program) with its questions.
 */
public class Survey extends Model {

    private String title;
    private String name;
    private String description;
    private String type;
    /**
     * Questions are kept in list order; the list is not created on access, so it stays null until
     * set.
     */
    private List<Question> questions;
    /**
     * Whether answers are scored.
     */
    private boolean score;
    private boolean useMeanScore;
    /**
     * A plain int with no check against the size of questions; the setter keeps whatever value it
     * gets.
     */
    private int scoreQuestionCount;
    /**
     * The user's answer when the survey was taken, else null.
     */
    private Answer answer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this survey.
     */
    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public boolean isScore() {
        return score;
    }

    public void setScore(boolean score) {
        this.score = score;
    }

    public boolean isUseMeanScore() {
        return useMeanScore;
    }

    public void setUseMeanScore(boolean useMeanScore) {
        this.useMeanScore = useMeanScore;
    }

    public int getScoreQuestionCount() {
        return scoreQuestionCount;
    }

    public void setScoreQuestionCount(int scoreQuestionCount) {
        this.scoreQuestionCount = scoreQuestionCount;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }
}
