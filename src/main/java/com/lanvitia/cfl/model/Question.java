/*
 * Describes one survey question as a plain bean: its HTML title, name, type text, required and
 * free-input flags, its answer options, its logic rules and optional media. Only getOptions builds
 * a value; every other accessor returns or stores exactly what it was given.
 */
package com.lanvitia.cfl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One survey question. type selects its QuestionType: "Multiple Select", "Multiple Choice",
 * "Yes/No", "Text", "Matrix (Select)", "Matrix (Choice)", "Matrix (Likert Scale)",
 * "Matrix (Yes/No)", "Input", or DISPLAY for a page that only shows its title and media.
 */
public class Question extends Model {

    /**
     * The only type name kept as a constant; every other type exists here only as text held in
     * type.
     */
    public static final String DISPLAY = "Display";

    private String title;

    private String name;

    private String type;

    private boolean required;

    private boolean allowInput;

    private String inputLabel;

    private List<QuestionOption> options;

    private List<QuestionLogic> logics;

    private Media media;

    /**
     * HTML, which may hold {{name}} chips.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isAllowInput() {
        return allowInput;
    }

    public void setAllowInput(boolean allowInput) {
        this.allowInput = allowInput;
    }

    public String getInputLabel() {
        return inputLabel;
    }

    public void setInputLabel(String inputLabel) {
        this.inputLabel = inputLabel;
    }

    // Creates the list on first access, so a question without options gives an empty list.
    public List<QuestionOption> getOptions() {
        if (options == null) {
            options = new ArrayList<QuestionOption>();
        }
        return options;
    }

    /**
     * Stores the given list itself, null included; a null set here is replaced by a new empty list
     * on the next getOptions call.
     */
    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    /**
     * Unlike getOptions, this returns null when no logic list was set, so callers must check
     * before looping.
     */
    public List<QuestionLogic> getLogics() {
        return logics;
    }

    public void setLogics(List<QuestionLogic> logics) {
        this.logics = logics;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}
