/*
 * Describes one rule attached to a survey question. A rule holds a value condition, up to two
 * action names, jump targets by page and question id, a zone status, an order, and delivery flags
 * for notification, SMS and email. OrderComparator sorts rules by order. matchScore tests a summed
 * score against the value for sum-up rules, reading a comparison operator and a number from the
 * value string.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.util.NumberUtils;

import java.util.Comparator;

public class QuestionLogic extends Model {

    public static final String MED_NO = "Set Medication Status No";

    public static final String MED_YES = "Set Medication Status Yes";

    public static final String SKIP = "Skip To";

    /**
     * Unlike the fixed action names above, this value is read once, through CFLApp.getStr from the
     * submit_survey string resource, when the class is initialized.
     */
    public static final String SUBMIT = CFLApp.getStr(R.string.submit_survey);

    /**
     * Sorts ascending by order. For example, orders 3 and 1 give 3 - 1 = 2, so the rule with order
     * 1 sorts first.
     */
    public static final Comparator<QuestionLogic> OrderComparator = new Comparator<QuestionLogic>() {
        public int compare(QuestionLogic object1, QuestionLogic object2) {
            return object1.order - object2.order;
        }
    };

    private String value;
    private String action;
    private String action2;

    private int zoneStatus;
    private int gotoPageId;
    private int gotoQuestionId;
    private int order;

    private boolean notification;
    private boolean sms;
    private boolean email;

    private boolean isSumUp;

    private String questionEmails;
    private boolean questionParticularEmail;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(int zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public int getGotoPageId() {
        return gotoPageId;
    }

    public void setGotoPageId(int gotoPageId) {
        this.gotoPageId = gotoPageId;
    }

    public int getGotoQuestionId() {
        return gotoQuestionId;
    }

    public void setGotoQuestionId(int gotoQuestionId) {
        this.gotoQuestionId = gotoQuestionId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction2() {
        return action2;
    }

    public void setAction2(String action2) {
        this.action2 = action2;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static String getSkip() {
        return SKIP;
    }

    public static String getSubmit() {
        return SUBMIT;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    /**
     * Without this annotation Jackson would derive the property name sumUp from the getter; with
     * it, the JSON name is is_sum_up.
     */
    @JsonProperty("is_sum_up")
    public boolean isSumUp() {
        return isSumUp;
    }

    public void setSumUp(boolean sumUp) {
        isSumUp = sumUp;
    }

    public String getQuestionEmails() {
        return questionEmails;
    }

    public void setQuestionEmails(String questionEmails) {
        this.questionEmails = questionEmails;
    }

    public boolean isQuestionParticularEmail() {
        return questionParticularEmail;
    }

    public void setQuestionParticularEmail(boolean questionParticularEmail) {
        this.questionParticularEmail = questionParticularEmail;
    }

    /**
     * Returns false for any rule that is not sum-up. Otherwise the two-character operators are
     * tested before their one-character prefixes, so ">=5" is not read as ">" followed by "=5". A
     * value that starts with no recognized operator gives false.
     */
    public boolean matchScore(int totalScore) {
        boolean result = false;
        if (!isSumUp) {
            return result;
        }
        if (value.startsWith(">=")) {
            // Integer.MAX_VALUE is passed as the fallback for an unparsable number. With it, ">="
            // passes only for a score of Integer.MAX_VALUE, and ">" below can never pass.
            int v = NumberUtils.safeParseInt(value.substring(2), Integer.MAX_VALUE);
            result = totalScore >= v;
        }
        else if (value.startsWith(">")) {
            int v = NumberUtils.safeParseInt(value.substring(1), Integer.MAX_VALUE);
            result = totalScore > v;
        }
        else if (value.startsWith("<=")) {
            // The fallback here is 0. For example, "<=10" with a total of 7 gives 7 <= 10, which
            // is true, while "<=abc" matches only scores of 0 or less.
            int v = NumberUtils.safeParseInt(value.substring(2), 0);
            result = totalScore <= v;
        }
        else if (value.startsWith("<")) {
            int v = NumberUtils.safeParseInt(value.substring(1), 0);
            result = totalScore < v;
        }
        else if (value.startsWith("=")) {
            int v = NumberUtils.safeParseInt(value.substring(1), 0);
            result = totalScore == v;
        }

        return result;
    }
}
