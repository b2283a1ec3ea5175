/*
 * Holds the text a check-in and check-out screen is configured with: a prompt, button labels,
 * whether each answer shows a follow-up, and the follow-up choices. It also carries activity lists
 * and tracker strings that start unset. Text defaults come through CFLApp.getStr from R.string
 * ids, while the labels, show flags and option lists are literals. Choice lists take two forms:
 * the static arrays hold one entry per element, and the instance option fields pack every entry
 * into a single string split by "\n". The remaining members are plain getters and setters with no
 * checks.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;

public class SystemOption {

    /**
     * Built once, when the class is first initialized, so CFLApp must already be able to resolve
     * string resources the first time any code touches SystemOption; the three entries are in
     * display order.
     */
    public static String[] DEFAULT_CHECKIN_OPTIONS = {
        CFLApp.getStr(R.string.if_an_emergency_call_911),
        CFLApp.getStr(R.string.im_not_feeling_well),
        CFLApp.getStr(R.string.i_need_someone_to_call)
        };

    /**
     * Four check-out choices, resolved the same way and at the same moment as the check-in array.
     */
    public static String[] DEFAULT_CHECKOUT_OPTIONS = {
        CFLApp.getStr(R.string.out_to_lunch),
        CFLApp.getStr(R.string.do_not_disturb),
        CFLApp.getStr(R.string.sleeping),
        CFLApp.getStr(R.string.shopping)
        };

    /**
     * The text the string-typed show flags hold when on; the defaults below use the same lowercase
     * "true".
     */
    public static String TRUE = "true";

    /**
     * Instance defaults run on every construction, so each new SystemOption looks up this resource
     * again rather than sharing the static arrays.
     */
    private String checkinHint = CFLApp.getStr(R.string.are_you_ok);
    private String checkinPositiveLabel = "YES";

    /**
     * By default the positive answer shows no follow-up, so its hint and options start empty,
     * while the negative answer shows one.
     */
    private String checkinPositiveShow = "false";
    private String checkinPositiveHint = "";
    private String checkinPositiveOptions = "";

    private String checkinNegativeLabel = "NO";
    private String checkinNegativeShow = "true";
    private String checkinNegativeHint = CFLApp.getStr(R.string.is_there_a_particular_reason);
    private String checkinNegativeOptions = "If an emergency, CALL 911\nI'm not feeling well\nI need someone to call";
    
    private String checkoutHint = CFLApp.getStr(R.string.checkout);
    /**
     * Same packed form: four check-out choices separated by "\n".
     */
    private String checkoutOptions ="Out to Lunch\nDo Not Disturb\nSleeping\nShopping";

    /**
     * These four and the two tracker fields below have no default and stay null until their
     * setters run.
     */
    private String balanceActivities;
    private String enduranceActivities;
    private String flexibilityActivities;
    private String strengthActivities;

    private String trackerTitle;
    private String trackerHelp;

    /**
     * Returns the flag as text, not a boolean, so callers compare it with a string such as TRUE;
     * the setter keeps any value exactly as given, case included.
     */
    public String getCheckinPositiveShow() {
        return this.checkinPositiveShow;
    }

    public void setCheckinPositiveShow(String checkinPositiveShow) {
        this.checkinPositiveShow = checkinPositiveShow;
    }

    public String getCheckinPositiveHint() {
        return this.checkinPositiveHint;
    }

    public void setCheckinPositiveHint(String checkinPositiveHint) {
        this.checkinPositiveHint = checkinPositiveHint;
    }

    public String getCheckinPositiveOptions() {
        return this.checkinPositiveOptions;
    }

    public void setCheckinPositiveOptions(String checkinPositiveOptions) {
        this.checkinPositiveOptions = checkinPositiveOptions;
    }

    public String getCheckinNegativeShow() {
        return this.checkinNegativeShow;
    }

    public void setCheckinNegativeShow(String checkinNegativeShow) {
        this.checkinNegativeShow = checkinNegativeShow;
    }

    public String getCheckinHint() {
        return this.checkinHint;
    }

    public void setCheckinHint(String checkinHint) {
        this.checkinHint = checkinHint;
    }

    public String getCheckinPositiveLabel() {
        return this.checkinPositiveLabel;
    }

    public void setCheckinPositiveLabel(String checkinPositiveLabel) {
        this.checkinPositiveLabel = checkinPositiveLabel;
    }

    public String getCheckinNegativeLabel() {
        return this.checkinNegativeLabel;
    }

    public void setCheckinNegativeLabel(String checkinNegativeLabel) {
        this.checkinNegativeLabel = checkinNegativeLabel;
    }

    public String getCheckinNegativeHint() {
        return this.checkinNegativeHint;
    }

    public void setCheckinNegativeHint(String checkinNegativeHint) {
        this.checkinNegativeHint = checkinNegativeHint;
    }

    public String getCheckinNegativeOptions() {
        return this.checkinNegativeOptions;
    }

    public void setCheckinNegativeOptions(String checkinNegativeOptions) {
        this.checkinNegativeOptions = checkinNegativeOptions;
    }

    public String getCheckoutHint() {
        return this.checkoutHint;
    }

    public void setCheckoutHint(String checkoutHint) {
        this.checkoutHint = checkoutHint;
    }

    public String getCheckoutOptions() {
        return this.checkoutOptions;
    }

    public void setCheckoutOptions(String checkoutOptions) {
        this.checkoutOptions = checkoutOptions;
    }

    public String getBalanceActivities() {
        return this.balanceActivities;
    }

    public void setBalanceActivities(String balanceActivities) {
        this.balanceActivities = balanceActivities;
    }

    public String getEnduranceActivities() {
        return this.enduranceActivities;
    }

    public void setEnduranceActivities(String enduranceActivities) {
        this.enduranceActivities = enduranceActivities;
    }

    public String getFlexibilityActivities() {
        return this.flexibilityActivities;
    }

    public void setFlexibilityActivities(String flexibilityActivities) {
        this.flexibilityActivities = flexibilityActivities;
    }

    public String getStrengthActivities() {
        return this.strengthActivities;
    }

    public void setStrengthActivities(String strengthActivities) {
        this.strengthActivities = strengthActivities;
    }

    public String getTrackerTitle() {
        return this.trackerTitle;
    }

    public void setTrackerTitle(String trackerTitle) {
        this.trackerTitle = trackerTitle;
    }

    public String getTrackerHelp() {
        return this.trackerHelp;
    }

    public void setTrackerHelp(String trackerHelp) {
        this.trackerHelp = trackerHelp;
    }

}
