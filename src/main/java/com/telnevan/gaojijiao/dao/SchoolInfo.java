package com.telnevan.gaojijiao.dao;

/**
 * A school as its QR code describes it ({"cname":..,"ename":..,"url":..}), stored by greenDAO.
 * url is the school server's address without a trailing "/"; used marks the school in use.
 */
public class SchoolInfo {
    private Long id;
    private String cname;
    private String ename;
    private String url;
    private boolean used;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
