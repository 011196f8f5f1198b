/*
 * Holds one record as ten string fields with plain getters and setters. There are two
 * constructors: the nine-argument one leaves yimiao_months null, and the ten-argument one also
 * sets it; there is no no-argument constructor. Numeric-looking values such as required_months,
 * index and total stay strings, so any sorting or arithmetic on them needs parsing by the caller.
 */
package com.veldaria.android.bean;

public class VaccBook {
    private String id;
    private String required_months;
    private String name;
    /**
     * index and total are separate strings; nothing checks that index falls within total.
     */
    private String index;
    private String total;
    private String type;
    private String is_necessary;
    private String is_free;
    private String is_replaceable;
    /**
     * Only the ten-argument constructor or setYimiao_months assigns this. An object built with the
     * nine-argument constructor returns null from getYimiao_months until the setter is called.
     */
    private String yimiao_months;

    /**
     * Takes the same first nine parameters, in the same order, as the ten-argument constructor, so
     * the two constructors differ only by the trailing yimiao_months.
     */
    public VaccBook(String id, String required_months, String name,
                    String index, String total, String type, String is_necessary,
                    String is_free, String is_replaceable) {
        super();
        this.id = id;
        this.required_months = required_months;
        this.name = name;
        this.index = index;
        this.total = total;
        this.type = type;
        this.is_necessary = is_necessary;
        this.is_free = is_free;
        this.is_replaceable = is_replaceable;
    }

    public VaccBook(String id, String required_months, String name,
                    String index, String total, String type, String is_necessary,
                    String is_free, String is_replaceable, String yimiao_months) {
        super();
        this.id = id;
        this.required_months = required_months;
        this.name = name;
        this.index = index;
        this.total = total;
        this.type = type;
        this.is_necessary = is_necessary;
        this.is_free = is_free;
        this.is_replaceable = is_replaceable;
        this.yimiao_months = yimiao_months;
    }

    public String getYimiao_months() {
        return yimiao_months;
    }

    public void setYimiao_months(String yimiao_months) {
        this.yimiao_months = yimiao_months;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequired_months() {
        return required_months;
    }

    public void setRequired_months(String required_months) {
        this.required_months = required_months;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_necessary() {
        return is_necessary;
    }

    public void setIs_necessary(String is_necessary) {
        this.is_necessary = is_necessary;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_replaceable() {
        return is_replaceable;
    }

    public void setIs_replaceable(String is_replaceable) {
        this.is_replaceable = is_replaceable;
    }

}
