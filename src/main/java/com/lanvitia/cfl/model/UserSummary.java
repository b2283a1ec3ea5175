/*
 * Holds a user's three summary-sending flags, daily, weekly and monthly, each false until set;
 * copyFrom copies them together with the id and user id from another instance. The flags are
 * independent, so more than one may be on at once.
 */
package com.lanvitia.cfl.model;

public class UserSummary extends Model {
    private boolean sendDailySummary;
    private boolean sendWeeklySummary;
    private boolean sendMonthlySummary;

    public boolean isSendMonthlySummary() {
        return sendMonthlySummary;
    }

    public void setSendMonthlySummary(boolean sendMonthlySummary) {
        this.sendMonthlySummary = sendMonthlySummary;
    }

    public boolean isSendDailySummary() {
        return sendDailySummary;
    }

    public void setSendDailySummary(boolean sendDailySummary) {
        this.sendDailySummary = sendDailySummary;
    }

    public boolean isSendWeeklySummary() {
        return sendWeeklySummary;
    }

    public void setSendWeeklySummary(boolean sendWeeklySummary) {
        this.sendWeeklySummary = sendWeeklySummary;
    }

    /**
     * Overwrites this object's id and user id too, so it becomes a full copy of other rather than
     * a merge.
     */
    public void copyFrom(UserSummary other) {
        this.setId(other.getId());
        this.setUserId(other.getUserId());
        this.sendDailySummary = other.sendDailySummary;
        this.sendWeeklySummary = other.sendWeeklySummary;
        this.sendMonthlySummary = other.sendMonthlySummary;
    }
}
