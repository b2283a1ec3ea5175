/*
 * Holds one insurance card record for a user: the plan type, company, member and group numbers,
 * employer contact, and two card images, each kept both as a stored file name and as a separate
 * data string. InsuranceComparator sorts records by type and then by id. getFrontPictureUrl and
 * getBackPictureUrl turn the stored file names into upload URLs under BuildTarget.BASE_URL.
 * copyFrom overwrites this object with another's values, id and user id included.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.BuildTarget;

import java.util.Comparator;

public class HealthInsurance extends IndexableModel {
    /**
     * Orders by insuranceType ascending and breaks ties by id ascending. For example, type 1 with
     * id 5 against type 1 with id 3 gives 0 on type, then 5 - 3 = 2, so id 3 sorts first.
     */
    public static final Comparator<HealthInsurance> InsuranceComparator = new Comparator<HealthInsurance>() {
        public int compare(HealthInsurance object1, HealthInsurance object2) {
            return object1.insuranceType - object2.insuranceType != 0 ? object1.insuranceType - object2.insuranceType : object1.getId() - object2.getId();
        }
    };

    private int insuranceType;

    private String providerType;

    private String companyName;

    private String memberNumber;

    private String phoneNumber;

    private String groupPlanNumber;

    private String employerName;

    private String employerPhoneNumber;

    /**
     * Stored file name of the front image; getFrontPictureUrl reads only this field, never
     * cardFrontPictureData.
     */
    private String cardFrontPicture;

    private String cardBackPicture;

    private String cardFrontPictureData;

    private String cardBackPictureData;

    public int getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(int insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGroupPlanNumber() {
        return groupPlanNumber;
    }

    public void setGroupPlanNumber(String groupPlanNumber) {
        this.groupPlanNumber = groupPlanNumber;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getEmployerPhoneNumber() {
        return employerPhoneNumber;
    }

    public void setEmployerPhoneNumber(String employerPhoneNumber) {
        this.employerPhoneNumber = employerPhoneNumber;
    }

    public String getCardFrontPicture() {
        return cardFrontPicture;
    }

    public void setCardFrontPicture(String cardFrontPicture) {
        this.cardFrontPicture = cardFrontPicture;
    }

    public String getCardBackPicture() {
        return cardBackPicture;
    }

    public void setCardBackPicture(String cardBackPicture) {
        this.cardBackPicture = cardBackPicture;
    }

    public String getCardFrontPictureData() {
        return cardFrontPictureData;
    }

    public void setCardFrontPictureData(String cardFrontPictureData) {
        this.cardFrontPictureData = cardFrontPictureData;
    }

    public String getCardBackPictureData() {
        return cardBackPictureData;
    }

    public void setCardBackPictureData(String cardBackPictureData) {
        this.cardBackPictureData = cardBackPictureData;
    }

    /**
     * Returns null when the file name is null or empty; otherwise it joins the base URL, /upload/
     * and the name, so "front.jpg" becomes BASE_URL + "/upload/front.jpg".
     */
    public String getFrontPictureUrl() {
        return cardFrontPicture != null && cardFrontPicture.length() > 0 ? BuildTarget.BASE_URL + "/upload/" + cardFrontPicture  : null;
    }

    public String getBackPictureUrl() {
        return cardBackPicture != null && cardBackPicture.length() > 0 ? BuildTarget.BASE_URL + "/upload/" + cardBackPicture : null;
    }

    /**
     * Copies id, user id and all twelve fields from data, replacing every value here. The strings
     * are shared references, which is harmless because String is immutable. data must not be null.
     */
    public void copyFrom(HealthInsurance data) {
        setId(data.getId());
        setUserId(data.getUserId());
        this.insuranceType = data.insuranceType;
        this.providerType = data.providerType;
        this.companyName = data.companyName;
        this.memberNumber = data.memberNumber;
        this.phoneNumber = data.phoneNumber;

        this.groupPlanNumber = data.groupPlanNumber;
        this.employerName = data.employerName;
        this.employerPhoneNumber = data.employerPhoneNumber;

        this.cardFrontPicture = data.cardFrontPicture;
        this.cardBackPicture = data.cardBackPicture;

        this.cardFrontPictureData = data.cardFrontPictureData;
        this.cardBackPictureData = data.cardBackPictureData;
    }

    /**
     * Accepts every keyword, null included, so any keyword search that uses match keeps every
     * insurance record.
     */
    @Override
    public boolean match(String keyword) {
        return true;
    }
}
