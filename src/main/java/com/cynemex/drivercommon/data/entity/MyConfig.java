/*
 * Holds a config entry with an open flag, title, host and picture, set and read through plain
 * accessors.
 */
package com.cynemex.drivercommon.data.entity;

public class MyConfig {

    private Integer open;
    private String title;
    private String host;
    private String pic;

    public String getHost() {
        return host;
    }

    /**
     * A null open reads as 0, so callers can compare the result without a null check; an unset
     * value and an explicit 0 look the same.
     */
    public Integer getOpen() {
        return open == null?0:open;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "MyConfig{" +
                "open='" + open + '\'' +
                ", title='" + title + '\'' +
                ", host='" + host + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
