/*
 * Holds the stored file name of a help document and builds its URL as BuildTarget.BASE_URL +
 * "/upload/" + name, or null when no name is set.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.BuildTarget;

public class HelpManual extends Model {
    private String documentFile;

    public String getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(String documentFile) {
        this.documentFile = documentFile;
    }

    public String getDocumentFileUrl() {
        return documentFile != null && documentFile.length() > 0 ? BuildTarget.BASE_URL + "/upload/" + documentFile : null;
    }
}
