package com.selmero.reader.model.bean;

/**
 * A reader font: name, file URL and version from the server; state 1 once its file is
 * downloaded. Two entries are the same font when their names match.
 */
public class TypefaceInfo {
    private String name;
    private String url;
    private int version;
    /**
     * A freshly parsed entry has 0. It is set to 1 once the file is downloaded.
     */
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TypefaceInfo)) return false;
        String other = ((TypefaceInfo) o).name;
        // Only name counts, so the same font with a newer version or another url is equal and
        // indexOf finds it. Two null names are equal.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes name alone, to agree with equals.
        return name == null ? 0 : name.hashCode();
    }

}
