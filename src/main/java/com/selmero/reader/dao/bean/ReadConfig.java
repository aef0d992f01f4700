/*
 * Holds one setting as a boxed id plus three Strings, with plain getters and setters and no checks
 * on content or uniqueness. A setting that isn't text must be converted to and from a String by
 * callers.
 */
package com.selmero.reader.dao.bean;

/**
 * A reader setting (table READ_CONFIG): a name and value within a group.
 */
public class ReadConfig {
    private Long id;
    private String groupName;
    private String name;
    private String value;

    public ReadConfig() {
    }

    /**
     * Assigns the arguments in order; a null id is kept as null.
     */
    public ReadConfig(Long id, String groupName, String name, String value) {
        this.id = id;
        this.groupName = groupName;
        this.name = name;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
