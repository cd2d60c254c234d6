/* Stand-in for the sibling module's date type of a roster day (a base-data reference: id, number, name, Chinese name, description and the multi-language name). */
package kd.wtc.wtbs.common.model.common;

import java.io.Serializable;

import kd.bos.dataentity.entity.OrmLocaleValue;

public class DateType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String number;
    private final String name;
    private final String chineseName;
    private final String description;
    private final OrmLocaleValue ormLocaleName;

    private DateType(Long id, String number, String name, String chineseName, String description, OrmLocaleValue ormLocaleName) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.chineseName = chineseName;
        this.description = description;
        this.ormLocaleName = ormLocaleName;
    }

    public static DateType of(Long id, String number, String name) {
        return new DateType(id, number, name, name, null, name == null ? null : new OrmLocaleValue(name));
    }

    public static DateType of(Long id, String number, String name, String chineseName, String description, OrmLocaleValue ormLocaleName) {
        return new DateType(id, number, name, chineseName, description, ormLocaleName);
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public OrmLocaleValue getOrmLocaleName() {
        return ormLocaleName;
    }

    @Override
    public String toString() {
        return "DateType{id=" + id + ", number=" + number + ", name=" + name + '}';
    }
}
