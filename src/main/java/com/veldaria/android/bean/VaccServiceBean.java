/*
 * Holds three String values, idString, imvString and titleString, with only the default
 * constructor. Each stays null until its setter runs, and no setter validates its input.
 */
package com.veldaria.android.bean;

public class VaccServiceBean {
    private String idString;
    private String imvString;
    private String titleString;
    public String getIdString() {
        return idString;
    }
    public void setIdString(String idString) {
        this.idString = idString;
    }
    public String getImvString() {
        return imvString;
    }
    public void setImvString(String imvString) {
        this.imvString = imvString;
    }
    public String getTitleString() {
        return titleString;
    }
    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }
    
}
