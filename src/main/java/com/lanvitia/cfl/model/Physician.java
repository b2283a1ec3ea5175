/*
 * Holds a user's health contact as plain fields and adds what the physician list needs. Three
 * comparators sort the list, getIndexName picks the heading text for the chosen sort, and match
 * serves the search filter. getFullName joins the name parts and feeds match. getCarrierName maps
 * the stored carrier value to its display name through index-aligned arrays in G. copyFrom
 * overwrites this object from another one, ids included.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.Comparator;

/**
 * A physician or other health contact of a user. carrier holds a value of G.CARRIER_VALUES (the
 * SMS gateway of the cell phone).
 */
public class Physician extends IndexableModel {

    // The three sorters of the physician list, in its order: type, first name, last name.
    public static final Comparator<Physician> TypeComparator = new Comparator<Physician>() {
        // Each comparator reads the private field directly and leaves null handling to
        // CollectionUtils.compare. Each compares one field only, so physicians equal on that field
        // keep their relative order under a stable sort such as Collections.sort.
        @Override
        public int compare(Physician p1, Physician p2) {
            return CollectionUtils.compare(p1.type, p2.type);
        }
    };

    public static final Comparator<Physician> FirstNameComparator = new Comparator<Physician>() {
        @Override
        public int compare(Physician p1, Physician p2) {
            return CollectionUtils.compare(p1.firstName, p2.firstName);
        }
    };

    public static final Comparator<Physician> LastNameComparator = new Comparator<Physician>() {
        @Override
        public int compare(Physician p1, Physician p2) {
            return CollectionUtils.compare(p1.lastName, p2.lastName);
        }
    };

    /**
     * Every field is null until set; none is checked or normalised when set.
     */
    private String type;
    private String prefix;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    private String practiceName;
    private String officePhone;
    private String onCallPhone;
    private String cellPhone;
    private String carrier;
    private String email;
    private String website;
    private String street;
    private String city;
    private String region;
    private String country;
    private String zipCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getOnCallPhone() {
        return onCallPhone;
    }

    public void setOnCallPhone(String onCallPhone) {
        this.onCallPhone = onCallPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * First, middle and last name, separated by single spaces; missing parts are left out.
     */
    public String getFullName() {
        StringBuilder name = new StringBuilder();
        // The array literal fixes the order: first, middle, last. Null or blank parts are skipped
        // and each kept part is trimmed, so " Ann ", null, "Lee" gives "Ann Lee". With every part
        // missing the result is an empty string, never null.
        for (String part : new String[] { firstName, middleName, lastName }) {
            if (part != null && part.trim().length() > 0) {
                // A space goes only before the second and later parts, so there is never a leading
                // or trailing space.
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part.trim());
            }
        }
        return name.toString();
    }

    /**
     * The G.CARRIER_NAMES entry for carrier ("None" when it is null); an unknown value is
     * returned as it is.
     */
    public String getCarrierName() {
        int index = ArrayUtils.indexOf(G.CARRIER_VALUES, carrier);
        // Relies on CARRIER_NAMES and CARRIER_VALUES lining up index by index. A negative index
        // means the value was not found, and carrier itself is returned.
        return index >= 0 ? G.CARRIER_NAMES[index] : carrier;
    }

    /**
     * Copies id, user id and every field from other, which must not be null.
     */
    public void copyFrom(Physician other) {
        // The ids go through the setters because they are private in Model.
        setId(other.getId());
        setUserId(other.getUserId());
        // The strings are copied by reference; strings are immutable, so sharing them cannot link
        // the two objects.
        this.type = other.type;
        this.prefix = other.prefix;
        this.firstName = other.firstName;
        this.middleName = other.middleName;
        this.lastName = other.lastName;
        this.suffix = other.suffix;
        this.practiceName = other.practiceName;
        this.officePhone = other.officePhone;
        this.onCallPhone = other.onCallPhone;
        this.cellPhone = other.cellPhone;
        this.carrier = other.carrier;
        this.email = other.email;
        this.website = other.website;
        this.street = other.street;
        this.city = other.city;
        this.region = other.region;
        this.country = other.country;
        this.zipCode = other.zipCode;
    }

    // Sorter positions: 0 type, 1 first name, 2 last name.
    @Override
    public String getIndexName(int type) {
        // Any other value, including 0 and unknown positions such as 3, falls back to the type
        // field.
        if (type == 1) {
            return firstName;
        } else if (type == 2) {
            return lastName;
        }
        // this.type names the field, because the parameter type hides it.
        return this.type;
    }

    // The keyword comes lower-cased from the list filter.
    @Override
    public boolean match(String lowerKeyword) {
        // Only the name is searched, not the practice name, email or type. An empty keyword
        // matches every physician because contains("") is true, and a physician with no name parts
        // matches only the empty keyword.
        return getFullName().toLowerCase().contains(lowerKeyword);
    }
}
