/*
 * Base for searchable models: by default it gives no index name and matches no keyword.
 */
package com.lanvitia.cfl.model;

public class IndexableModel extends Model {

    public String getIndexName(int type) {
        return "";
    }

    public boolean match(String keyword) {
        return false;
    }

}
