/*
 * Holds three sets of dimension unicode strings: all those to compute, those looked up in the
 * database, and those taken from context. It also holds a category label. The add methods change
 * the current sets in place, while the setters swap in the caller's set, so adds made after a set
 * call write into that caller-owned set. The getters hand out the live sets, not copies.
 */
package kd.wtc.wtes.business.model.retrieval;

import java.util.Set;

import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 寻卡规则相关的容器工具
 */
public class BillRetrievalUnicodeContainer {
    /**
     * 所有需要计算的维度unicode
     */
    private Set<String> allUnicode = Sets.newHashSetWithExpectedSize(16);
    /**
     * 规则关联的数据库查卡的维度unicode
     */
    private Set<String> dbUnicode = Sets.newHashSetWithExpectedSize(16);
    /**
     * 上下文中获取的维度信息
     */
    private Set<String> contextUnicode = Sets.newHashSetWithExpectedSize(16);

    /**
     * Only stored and returned here; no other member of this class reads it.
     */
    private String category;

    public Set<String> getAllUnicode() {
        return allUnicode;
    }

    public void setAllUnicode(Set<String> allUnicode) {
        this.allUnicode = allUnicode;
    }

    /**
     * Adds into whichever set is current, either the initial one or the last one passed to
     * setAllUnicode.
     */
    public void addAllUnicode(Set<String> unicodes) {
        this.allUnicode.addAll(unicodes);
    }

    public Set<String> getDbUnicode() {
        return dbUnicode;
    }

    public void setDbUnicode(Set<String> dbUnicode) {
        this.dbUnicode = dbUnicode;
    }

    public void addDbUnicode(Set<String> unicodes) {
        this.dbUnicode.addAll(unicodes);
    }

    public void addDbUnicode(String unicode) {
        this.dbUnicode.add(unicode);
    }

    public Set<String> getContextUnicode() {
        return contextUnicode;
    }

    public void setContextUnicode(Set<String> contextUnicode) {
        this.contextUnicode = contextUnicode;
    }

    public void addContextUnicode(Set<String> unicodes) {
        this.contextUnicode.addAll(unicodes);
    }

    public void addContextUnicode(String unicode) {
        this.contextUnicode.add(unicode);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
