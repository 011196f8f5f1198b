/*
 * Holds six string values, bbName, eName, free, isAdd, addTime and bbBorn, with plain getters and
 * setters. The only constructor takes all six, so no no-argument constructor exists.
 */
package com.veldaria.android.bean;

public class VaccAdd {
    private String bbName;
    private String eName;
    private String free;
    private String isAdd;
    private String addTime;
    private String bbBorn;


    public String getBbName() {
        return bbName;
    }

    public void setBbName(String bbName) {
        this.bbName = bbName;
    }

    /**
     * The accessor names geteName and seteName keep the field's lowercase e, so callers must use
     * these exact spellings.
     */
    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getBbBorn() {
        return bbBorn;
    }

    public void setBbBorn(String bbBorn) {
        this.bbBorn = bbBorn;
    }

    /**
     * Arguments are stored in the order given. All six are String, so positions must match the
     * field order exactly.
     */
    public VaccAdd(String bbName, String eName, String free, String isAdd,
                   String addTime, String bbBorn) {
        super();
        this.bbName = bbName;
        this.eName = eName;
        this.free = free;
        this.isAdd = isAdd;
        this.addTime = addTime;
        this.bbBorn = bbBorn;
    }

}
