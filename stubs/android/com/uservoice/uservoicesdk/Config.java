// Stand-in for the UserVoice feedback SDK's Config (com.uservoice.uservoicesdk), which no registry
// serves: the feedback site and forum.
package com.uservoice.uservoicesdk;

public class Config {

    private final String site;
    private int forumId;

    public Config(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public void setForumId(int forumId) {
        // Never read here; the SDK uses it to pick the forum shown.
        this.forumId = forumId;
    }
}
