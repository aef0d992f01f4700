package com.selmero.reader.model.bean;

/**
 * An identity provider (institution) of the mibevex login: name, the first letter it is grouped
 * under, and the login page URL.
 */
public class MibevexTenantInfo {
    private String name;
    /**
     * The grouping letter as sent. It is not derived from name here.
     */
    private String firstLetter;
    /**
     * The login page opened for this institution.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
