/*
 * Holds one person's profile, contact, address, company and account data as plain fields, plus the
 * lists and objects attached to a person: helper roles, care teams, groups, permissions and
 * service accounts. Derived getters build display values from those fields. getFullName feeds
 * NameComparator, match and the name index, while getPrimaryHelperRole feeds HelperRoleComparator
 * and the role index. canSee is called on the signed-in user with a caree and reads the caree's
 * permission list. copyFrom overwrites every field of an existing instance from another one.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.model.exercise.UserValidic;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A person: the signed-in user, a caree, a caregiver, a contact or a helper. id is the contact or
 * record id (used for permissions, groups, pictures and helper roles) and userId the account id
 * (used for every call about the person's own data).
 */
public class User extends IndexableModel {

    /**
     * Orders people by the name getFullName builds, so a person with no name parts compares as the
     * empty string rather than null; the string comparison itself is left to
     * CollectionUtils.compare.
     */
    public static final Comparator<User> NameComparator = new Comparator<User>() {
        @Override
        public int compare(User u1, User u2) {
            // getFullName runs on both sides at every comparison, so a sort of n people rebuilds
            // names on the order of n log n times.
            return CollectionUtils.compare(u1.getFullName(), u2.getFullName());
        }
    };

    /**
     * Orders people by primary helper role. Because getPrimaryHelperRole turns a missing role into
     * "", this comparator never passes null to CollectionUtils.compare.
     */
    public static final Comparator<User> HelperRoleComparator = new Comparator<User>() {
        @Override
        public int compare(User u1, User u2) {
            return CollectionUtils.compare(u1.getPrimaryHelperRole(), u2.getPrimaryHelperRole());
        }
    };

    // Emergency contacts in rank order: priority 1 first.
    public static final Comparator<User> EmergencyComparator = new Comparator<User>() {
        @Override
        public int compare(User u1, User u2) {
            // The int priorities are compared directly rather than subtracted, so no overflow can
            // occur. A priority of 0 sorts ahead of 1; for example, priorities 2, 0, 1 sort to 0,
            // 1, 2.
            return u1.priority < u2.priority ? -1 : (u1.priority == u2.priority ? 0 : 1);
        }
    };

    /**
     * Only firstName, middleName and lastName feed getFullName; prefix and suffix are kept but
     * never appear in it.
     */
    private String prefix;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    private String username;
    private String email;
    private String email2;
    private String email3;
    private String phoneNumber;
    private String cellNumber;
    private String workNumber;
    /**
     * A value of G.CARRIER_VALUES: the SMS gateway domain of the cell number, null for none.
     */
    private String carrier;
    /**
     * Text in yyyy-MM-dd form.
     */
    private String birthday;
    private String gender;
    /**
     * The name of the uploaded picture file; see getPictureUrl.
     */
    private String picture;
    private String skype;
    private String googlePlus;
    private String facebook;
    private String twitter;
    private String website;
    private String bloodType;
    private String language;
    private String timezone;
    private String relationship;
    private String street;
    private String country;
    private String region;
    private String city;
    private String zipCode;
    private String company;
    private String companyPhone;
    private String companyFax;
    private String companyEmail;
    private String companyWebsite;
    private String occupation;
    private String companyStreet;
    private String companyCountry;
    private String companyRegion;
    private String companyCity;
    private String companyZipCode;
    private boolean retired;
    private boolean emailCheckin;
    /**
     * True for a contact the user keeps, false for a person with an account.
     */
    private boolean contact;
    private boolean favorite;
    /**
     * True for a person whose account a caregiver manages by proxy.
     */
    private boolean proxied;
    private boolean checkedIn;
    /**
     * True when the user signs in through an OAuth provider.
     */
    private boolean oauth;
    /**
     * 0 when not an emergency contact, else the contact's rank from 1.
     */
    private int priority;
    /**
     * Set to 2 when a contact or helper is saved.
     */
    private int type;
    /**
     * The helper roles given to this person; the first one is the primary role.
     */
    private List<String> helperRoleNames;
    /**
     * These lists, like helperRoleNames and permissions, are not created on access and stay null
     * until set.
     */
    private List<CareTeam> careTeams;
    private List<Group> groups;
    /**
     * What the signed-in user may see of this person (a caree): one entry per module code,
     * write true when changes are allowed too. See canSee.
     */
    private List<UserPerm> permissions;
    private UserOption option;
    private UserMail mail;
    private Partner partner;
    private UserValidic validic;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getGooglePlus() {
        return googlePlus;
    }

    public void setGooglePlus(String googlePlus) {
        this.googlePlus = googlePlus;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyFax() {
        return companyFax;
    }

    public void setCompanyFax(String companyFax) {
        this.companyFax = companyFax;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCompanyStreet() {
        return companyStreet;
    }

    public void setCompanyStreet(String companyStreet) {
        this.companyStreet = companyStreet;
    }

    public String getCompanyCountry() {
        return companyCountry;
    }

    public void setCompanyCountry(String companyCountry) {
        this.companyCountry = companyCountry;
    }

    public String getCompanyRegion() {
        return companyRegion;
    }

    public void setCompanyRegion(String companyRegion) {
        this.companyRegion = companyRegion;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyZipCode() {
        return companyZipCode;
    }

    public void setCompanyZipCode(String companyZipCode) {
        this.companyZipCode = companyZipCode;
    }

    public boolean isRetired() {
        return retired;
    }

    public void setRetired(boolean retired) {
        this.retired = retired;
    }

    public boolean isEmailCheckin() {
        return emailCheckin;
    }

    public void setEmailCheckin(boolean emailCheckin) {
        this.emailCheckin = emailCheckin;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isProxied() {
        return proxied;
    }

    public void setProxied(boolean proxied) {
        this.proxied = proxied;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public boolean isOauth() {
        return oauth;
    }

    public void setOauth(boolean oauth) {
        this.oauth = oauth;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * No range check is made: any int is kept, and EmergencyComparator orders by it as it stands.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * May return null; getPrimaryHelperRole is the null-proof way to read the first role.
     */
    public List<String> getHelperRoleNames() {
        return helperRoleNames;
    }

    /**
     * Keeps the caller's list itself, so a later change to that list, such as inserting a role at
     * index 0, changes the primary role.
     */
    public void setHelperRoleNames(List<String> helperRoleNames) {
        this.helperRoleNames = helperRoleNames;
    }

    public List<CareTeam> getCareTeams() {
        return careTeams;
    }

    public void setCareTeams(List<CareTeam> careTeams) {
        this.careTeams = careTeams;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * May return null; canSee treats a null list as granting no codes.
     */
    public List<UserPerm> getPermissions() {
        return permissions;
    }

    /**
     * Keeps the given list itself, so changes to it alter what canSee allows on its next call.
     */
    public void setPermissions(List<UserPerm> permissions) {
        this.permissions = permissions;
    }

    public UserOption getOption() {
        return option;
    }

    public void setOption(UserOption option) {
        this.option = option;
    }

    public UserMail getMail() {
        return mail;
    }

    public void setMail(UserMail mail) {
        this.mail = mail;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public UserValidic getValidic() {
        return validic;
    }

    public void setValidic(UserValidic validic) {
        this.validic = validic;
    }

    /**
     * First, middle and last name, separated by single spaces; missing parts are left out, so a
     * user without names gives "".
     */
    public String getFullName() {
        StringBuilder name = new StringBuilder();
        // Parts are read in the fixed order first, middle, last.
        for (String part : new String[] { firstName, middleName, lastName }) {
            // Null, empty and whitespace-only parts are skipped, and kept parts are trimmed. For
            // example, " Ann ", null, "Lee" gives "Ann Lee".
            if (part != null && part.trim().length() > 0) {
                // A space goes in only before a second or later kept part, so the result never
                // starts or ends with a space.
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part.trim());
            }
        }
        return name.toString();
    }

    /**
     * Null without a picture, otherwise BASE_URL + "/upload/" + picture.
     */
    public String getPictureUrl() {
        // Both null and "" count as no picture. A name such as "p.jpg" becomes BASE_URL +
        // "/upload/p.jpg" by plain concatenation, with no encoding of the name.
        return picture == null || picture.length() <= 0 ? null : BuildTarget.BASE_URL + "/upload/" + picture;
    }

    /**
     * The G.CARRIER_NAMES entry for carrier ("None" when it is null); an unknown value is
     * returned as it is.
     */
    public String getCarrierName() {
        // Any index below 0 counts as not found. A found index is read from G.CARRIER_NAMES, so
        // that array must keep the same order as G.CARRIER_VALUES and be at least as long.
        int index = ArrayUtils.indexOf(G.CARRIER_VALUES, carrier);
        return index >= 0 ? G.CARRIER_NAMES[index] : carrier;
    }

    /**
     * The first helper role, or "" when there is none, so it can always head a list section.
     */
    public String getPrimaryHelperRole() {
        // A null list, an empty list and a null first entry all give "", so HelperRoleComparator
        // and getIndexName(1) never receive null.
        return helperRoleNames == null || helperRoleNames.isEmpty() || helperRoleNames.get(0) == null
                ? "" : helperRoleNames.get(0);
    }

    /**
     * Wraps the single code in a one-element list, so every rule of the list form applies
     * unchanged.
     */
    public boolean canSee(User caree, String permCode, boolean write) {
        return canSee(caree, Collections.singletonList(permCode), write);
    }

    /**
     * Whether this user (the signed-in one) may open the caree's data under every code in
     * permCodes, and change it too when write is true. Everyone may see and change their own
     * data; for anyone else each code needs an entry in the caree's permissions, with write set
     * when write is asked for. An empty list of codes asks for nothing and is allowed.
     */
    public boolean canSee(User caree, List<String> permCodes, boolean write) {
        // Without a caree, access is refused even when the code list is empty.
        if (caree == null) {
            return false;
        }
        // When the caree's account id equals this user's, every code and write access are granted
        // before the permission list is read at all.
        if (caree.getUserId() == getUserId()) {
            return true;
        }
        // Each code must be granted on its own, and the first code without a match ends the method
        // with false. For example, with codes A and B and write true, where the caree's list has A
        // with write set and B without it, A passes and B fails, so the result is false.
        for (String code : permCodes) {
            boolean granted = false;
            // A null permission list grants nothing, so any requested code is refused.
            if (caree.permissions != null) {
                for (UserPerm perm : caree.permissions) {
                    // An entry with a null code never matches. With write false, any entry with
                    // the code counts; with write true, only one whose write flag is set. A code
                    // listed twice is granted if either entry qualifies, since a non-qualifying
                    // entry does not stop the search.
                    if (perm.getCode() != null && perm.getCode().equals(code) && (!write || perm.isWrite())) {
                        granted = true;
                        break;
                    }
                }
            }
            if (!granted) {
                return false;
            }
        }
        // Reached only when every code found a qualifying entry, or when the code list was empty.
        return true;
    }

    /**
     * Copies id, user id and every field from other, which must not be null. Lists and objects
     * are shared, not copied.
     */
    public void copyFrom(User other) {
        // Id and user id go through the inherited setters and the rest are assigned field by
        // field, so a field added to User is lost in copies unless it is also assigned here.
        setId(other.getId());
        setUserId(other.getUserId());
        this.prefix = other.prefix;
        this.firstName = other.firstName;
        this.middleName = other.middleName;
        this.lastName = other.lastName;
        this.suffix = other.suffix;
        this.username = other.username;
        this.email = other.email;
        this.email2 = other.email2;
        this.email3 = other.email3;
        this.phoneNumber = other.phoneNumber;
        this.cellNumber = other.cellNumber;
        this.workNumber = other.workNumber;
        this.carrier = other.carrier;
        this.birthday = other.birthday;
        this.gender = other.gender;
        this.picture = other.picture;
        this.skype = other.skype;
        this.googlePlus = other.googlePlus;
        this.facebook = other.facebook;
        this.twitter = other.twitter;
        this.website = other.website;
        this.bloodType = other.bloodType;
        this.language = other.language;
        this.timezone = other.timezone;
        this.relationship = other.relationship;
        this.street = other.street;
        this.country = other.country;
        this.region = other.region;
        this.city = other.city;
        this.zipCode = other.zipCode;
        this.company = other.company;
        this.companyPhone = other.companyPhone;
        this.companyFax = other.companyFax;
        this.companyEmail = other.companyEmail;
        this.companyWebsite = other.companyWebsite;
        this.occupation = other.occupation;
        this.companyStreet = other.companyStreet;
        this.companyCountry = other.companyCountry;
        this.companyRegion = other.companyRegion;
        this.companyCity = other.companyCity;
        this.companyZipCode = other.companyZipCode;
        this.retired = other.retired;
        this.emailCheckin = other.emailCheckin;
        this.contact = other.contact;
        this.favorite = other.favorite;
        this.proxied = other.proxied;
        this.checkedIn = other.checkedIn;
        this.oauth = other.oauth;
        this.priority = other.priority;
        this.type = other.type;
        // From here on, references are shared: adding a group through the copy's list also adds it
        // to other.
        this.helperRoleNames = other.helperRoleNames;
        this.careTeams = other.careTeams;
        this.groups = other.groups;
        this.permissions = other.permissions;
        this.option = other.option;
        this.mail = other.mail;
        this.partner = other.partner;
        this.validic = other.validic;
    }

    // Type 1 is the role sorter of the helper list; any other type indexes by name.
    @Override
    public String getIndexName(int type) {
        // Both branches return non-null text, because getFullName and getPrimaryHelperRole never
        // return null.
        return type == 1 ? getPrimaryHelperRole() : getFullName();
    }

    // The keyword comes lower-cased from the list filter.
    @Override
    public boolean match(String lowerKeyword) {
        // Only the name is lower-cased, so a keyword with capitals would never match a letter in
        // the name. An empty keyword matches every person, including one without a name.
        return getFullName().toLowerCase().contains(lowerKeyword);
    }
}
