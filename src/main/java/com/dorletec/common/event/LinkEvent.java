/*
 * Immutable pair of a link string and its subtitle, both fixed at construction and never changed.
 */
package com.dorletec.common.event;

public class LinkEvent {

    private String link;
    private String subtitle;

    public LinkEvent(String link, String subtitle) {
        this.link = link;
        this.subtitle = subtitle;
    }

    public String getLink() {
        return link;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
