/*
 * A help entry pairing a title with the address of its page; it is serializable so it can travel
 * in Intent extras.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 帮助条目：标题和页面地址
 */
public class HelpInfo implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints both fields for logs, and a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "HelpInfo{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
