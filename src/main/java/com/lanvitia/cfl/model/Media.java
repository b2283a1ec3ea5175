/*
 * Describes one media item of a survey question and builds the address it is loaded from.
 * getMediaUrl is the only logic: it passes a full link through unchanged and prefixes a bare file
 * name with the server's upload path.
 */
package com.lanvitia.cfl.model;

import com.lanvitia.cfl.core.BuildTarget;

/**
 * A picture, video or audio clip attached to a survey question. url is either a full link
 * (isUrl true, JSON key is_url) or the name of a file uploaded to the server.
 */
public class Media {

    /**
     * Values of type; any other type is shown as an image.
     */
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";

    private String type;

    private String url;

    private boolean isUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsUrl() {
        return isUrl;
    }

    public void setIsUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    /**
     * The address to play or show: url itself when it is a link, else BASE_URL + "/upload/" + url.
     */
    public String getMediaUrl() {
        // For url "clip.mp4" with isUrl false, this gives BASE_URL followed by "/upload/clip.mp4";
        // with isUrl true, the url is returned as it is.
        return isUrl ? url : BuildTarget.BASE_URL + "/upload/" + url;
    }
}
