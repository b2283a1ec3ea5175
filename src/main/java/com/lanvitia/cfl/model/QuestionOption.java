/*
 * Describes one answer option of a survey question: its value, two labels, display order, scale
 * and smiley. The string constants name input types, and SCALE_ROW and SCALE_COLUMN are the two
 * scale codes. OrderComparator sorts options by order, ascending.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Comparator;

@JsonIgnoreProperties({"created_date", "updated_date"})
public class QuestionOption extends Model {
    // Input type names; this class does not read them itself.
    public static final String TEXT = "text";

    public static final String EMAIL = "email";

    public static final String NUMBER = "number";

    public static final String DATE = "date";

    public static final String TIME = "time";

    public static final String DATETIME = "datetime";

    // Sorts ascending by order. Equal orders compare as 0, so a stable sort keeps such options in
    // their incoming order.
    public static final Comparator<QuestionOption> OrderComparator = new Comparator<QuestionOption>() {
        public int compare(QuestionOption object1, QuestionOption object2) {
            return object1.order - object2.order;
        }
    };

    // Values for the scale field. A new option has scale 0, which is SCALE_ROW, until the field is
    // set.
    public static final int SCALE_ROW = 0;
    public static final int SCALE_COLUMN = 1;

    private String value;

    private String label;

    private String label2;

    private int order;

    private int scale;

    private String smiley;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getSmiley() {
        return smiley;
    }

    public void setSmiley(String smiley) {
        this.smiley = smiley;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }
}
