/*
 * Plain holder of named, typed values with counts, ratios, flags and labels, set one at a time.
 * The fields are package-private and have no SerializedName annotations, so Gson would use the
 * Java field names as keys. There are no getters, so the values can be read only within this
 * package or through reflection.
 */
package com.netease.avg.sdk.model;

public class StatParams {
    String name;
    String type;
    String value;
    int count;
    /**
     * ratio and scale are floats, so they keep only about seven significant digits.
     */
    float ratio;
    String tag;
    float scale;
    String label;
    String key;
    String code;
    boolean enabled;
    String note;
    int level;
    String source;
    String detail;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
