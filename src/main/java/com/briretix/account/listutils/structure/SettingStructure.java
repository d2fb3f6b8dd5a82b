package com.briretix.account.listutils.structure;

/**
 * One settings row: the label that names the setting and the value shown beside it, which may be
 * empty.
 */
public class SettingStructure {
    private String label;
    private String value;

    public SettingStructure(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
