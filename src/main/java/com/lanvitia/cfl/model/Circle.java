/*
 * A named care circle that takes part in indexed, filterable lists by its name alone.
 */
package com.lanvitia.cfl.model;

/**
 * A care circle, known by its name.
 */
public class Circle extends IndexableModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIndexName(int type) {
        return name;
    }

    // The keyword comes lower-cased from the list filter.
    @Override
    public boolean match(String lowerKeyword) {
        // A null name never matches. "Family" matches the keyword "fam", and an empty keyword
        // matches any circle that has a name.
        return name != null && name.toLowerCase().contains(lowerKeyword);
    }
}
