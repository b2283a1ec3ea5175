/*
 * Describes one medication a user tracks: the drug itself, its timing and schedule, pharmacy
 * contact and address, prescription and refill counts, notification channels and take history.
 * Three static comparators order lists by proprietary drug name, nickname or last-taken date, and
 * getIndexName picks between the first two keys for indexing. The medication, timing and schedule
 * getters create an empty object on first read, so callers can chain into them without null
 * checks, while the timings list and the dates stay null until set. copyFrom copies one entry's
 * data into another, reusing or replacing nested objects as described there.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class UserMedication extends IndexableModel {
    /**
     * Goes through getMedication on both sides, so an entry with no Medication gets an empty one
     * created during sorting instead of failing; the name comparison itself is left to
     * CollectionUtils.compare.
     */
    public static final Comparator<UserMedication> RealNameComparator = new Comparator<UserMedication>() {
        @Override
        public int compare(UserMedication s1, UserMedication s2) {
            return CollectionUtils.compare(s1.getMedication().getProprietaryName(),
                    s2.getMedication().getProprietaryName());
        }
    };
    /**
     * Compares nickName directly, which is null for entries that were never named; how nulls rank
     * is decided by CollectionUtils.compare.
     */
    public static final Comparator<UserMedication> NickNameComparator = new Comparator<UserMedication>() {
        @Override
        public int compare(UserMedication s1, UserMedication s2) {
            return CollectionUtils.compare(s1.getNickName(), s2.getNickName());
        }
    };
    /**
     * Orders by lastTaken, which is null until setLastTaken runs and is not carried over by
     * copyFrom.
     */
    public static final Comparator<UserMedication> LastTakenComparator = new Comparator<UserMedication>() {
        @Override
        public int compare(UserMedication s1, UserMedication s2) {
            return CollectionUtils.compare(s1.getLastTaken(), s2.getLastTaken());
        }
    };
    private Medication medication;
    private Timing timing;
    private Schedule schedule;
    private String nickName;
    private String lookLike; // Pills Appearance
    private String forWhat; // Conditions being treated
    private String prescribedBy; // Doctor
    private String pharmacy;
    private String country;
    private String region;
    private String city;
    private String zipCode;
    private String street;
    private String phone;
    private int dosageNumber;
    private int rxNumber;
    private int rxSize;
    private boolean needSpecialInstruction;
    private String specialInstruction;
    private int refillNumber; // Refills
    private boolean refillReminder;
    private String note;
    private int reminderTime; // Refill How soon
    private String expirationDate;
    private boolean takeAsNeed;
    private String direction;
    private String picture;
    private Date lastTaken;
    private boolean ateb;
    private boolean notification;
    private boolean sms;
    private boolean email;
    /**
     * Unlike timing, this list has no lazy default and may be null.
     */
    private List<Timing> timings;
    private int takeCount;
    private Date lastPickup;
    private Date refillDue;

    /**
     * Creates and keeps an empty Timing when none is set, so it never returns null, even right
     * after setTiming(null).
     */
    public Timing getTiming() {
        if (timing == null)
            timing = new Timing();
        return timing;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    /**
     * Same lazy rule: never returns null, and the created Medication becomes this entry's own, so
     * later copyFrom calls write into it.
     */
    public Medication getMedication() {
        if (medication == null)
            medication = new Medication();
        return medication;
    }

    public void setMedication(Medication medication) {
        this.medication = medication;
    }

    /**
     * Same lazy rule for Schedule, though copyFrom replaces this instance rather than writing into
     * it.
     */
    public Schedule getSchedule() {
        if (schedule == null)
            schedule = new Schedule();
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public String getPrescribedBy() {
        return prescribedBy;
    }

    public void setPrescribedBy(String prescribedBy) {
        this.prescribedBy = prescribedBy;
    }

    public String getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDosageNumber() {
        return dosageNumber;
    }

    public void setDosageNumber(int dosageNumber) {
        this.dosageNumber = dosageNumber;
    }

    public int getRxNumber() {
        return rxNumber;
    }

    public void setRxNumber(int rxNumber) {
        this.rxNumber = rxNumber;
    }

    public int getRxSize() {
        return rxSize;
    }

    public void setRxSize(int rxSize) {
        this.rxSize = rxSize;
    }

    public boolean isNeedSpecialInstruction() {
        return needSpecialInstruction;
    }

    public void setNeedSpecialInstruction(boolean needSpecialInstruction) {
        this.needSpecialInstruction = needSpecialInstruction;
    }

    public String getSpecialInstruction() {
        return specialInstruction;
    }

    public void setSpecialInstruction(String specialInstruction) {
        this.specialInstruction = specialInstruction;
    }

    public int getRefillNumber() {
        return refillNumber;
    }

    public void setRefillNumber(int refillNumber) {
        this.refillNumber = refillNumber;
    }

    public void setRefillReminder(boolean refillReminder) {
        this.refillReminder = refillReminder;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * Stores what MyDateUtils.normalizeDate returns rather than the argument, so reading it back
     * may give different text; copyFrom skips this step and copies the stored value as is.
     */
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = MyDateUtils.normalizeDate(expirationDate);
    }

    public boolean isTakeAsNeed() {
        return takeAsNeed;
    }

    public void setTakeAsNeed(boolean takeAsNeed) {
        this.takeAsNeed = takeAsNeed;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLookLike() {
        return lookLike;
    }

    public void setLookLike(String lookLike) {
        this.lookLike = lookLike;
    }

    public String getForWhat() {
        return forWhat;
    }

    public void setForWhat(String forWhat) {
        this.forWhat = forWhat;
    }

    /**
     * Falls back to the placeholder image when picture is null, empty or the literal "None";
     * otherwise appends the stored name, so picture "a.png" gives BASE_URL + "/upload/a.png".
     */
    public String getPictureUrl() {
        if (picture == null || picture.length() <= 0 || "None".equals(picture))
            return BuildTarget.BASE_URL + "/upload/unknown_med.png";
        return BuildTarget.BASE_URL + "/upload/" + picture;
    }

    public boolean isRefillReminder() {
        return refillReminder;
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

    public Date getLastTaken() {
        return lastTaken;
    }

    public void setLastTaken(Date lastTaken) {
        this.lastTaken = lastTaken;
    }

    public List<Timing> getTimings() {
        return timings;
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public Date getLastPickup() {
        return lastPickup;
    }

    public void setLastPickup(Date lastPickup) {
        this.lastPickup = lastPickup;
    }

    public Date getRefillDue() {
        return refillDue;
    }

    public void setRefillDue(Date refillDue) {
        this.refillDue = refillDue;
    }

    /**
     * Copies id, user id and the scalar fields from s; timing, timings, lastTaken and takeCount
     * are not copied and keep this entry's current values.
     */
    public void copyFrom(UserMedication s) {
        this.setId(s.getId());
        this.setUserId(s.getUserId());
        // Writes into this entry's existing Medication, creating one first if absent, so anyone
        // holding that same instance sees the new values; s.getMedication may also create an empty
        // Medication on s.
        getMedication().copyFrom(s.getMedication());
        // The schedule instead gets a fresh object before copying, so a Schedule earlier returned
        // by getSchedule is detached from this entry and keeps its old values.
        schedule = new Schedule();
        schedule.copyFrom(s.getSchedule());
        this.nickName = s.nickName;
        this.lookLike = s.lookLike;
        this.forWhat = s.forWhat;
        this.prescribedBy = s.prescribedBy;
        this.pharmacy = s.pharmacy;
        this.country = s.country;
        this.region = s.region;
        this.city = s.city;
        this.zipCode = s.zipCode;
        this.street = s.street;
        this.phone = s.phone;
        this.dosageNumber = s.dosageNumber;
        this.rxNumber = s.rxNumber;
        this.rxSize = s.rxSize;
        this.needSpecialInstruction = s.needSpecialInstruction;
        this.specialInstruction = s.specialInstruction;
        this.refillNumber = s.refillNumber;
        this.refillReminder = s.refillReminder;
        this.note = s.note;
        this.reminderTime = s.reminderTime;
        // Copied directly, bypassing the normalization in setExpirationDate.
        this.expirationDate = s.expirationDate;
        this.takeAsNeed = s.takeAsNeed;
        this.direction = s.direction;
        this.picture = s.picture;
        this.lastPickup = s.lastPickup;
        this.refillDue = s.refillDue;
        this.ateb = s.ateb;
        notification = s.notification;
        sms = s.sms;
        email = s.email;
    }

    public boolean isAteb() {
        return ateb;
    }

    public void setAteb(boolean ateb) {
        this.ateb = ateb;
    }

    /**
     * Index key by type: 1 gives the nickname, which may be null, and any other value, such as 0,
     * gives the medication's proprietary name.
     */
    @Override
    public String getIndexName(int type) {
        if (type == 1)
            return getNickName();
        return getMedication().getProprietaryName();
    }

}
