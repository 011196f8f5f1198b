/*
 * Holds one record of reminder settings as 12 string fields. There is an id and a uid, then four
 * settings named vacc_pre, vacc_cur, exam_pre and exam_cur, each with a remind field and a
 * matching _time field, and finally two timestamps. The only constructor takes all 12 values in
 * declaration order, so no no-argument constructor exists and each instance needs a full argument
 * list, with nulls allowed. Getters and setters store and return values unchanged.
 */
package com.veldaria.android.bean;

public class SettingRemind {

    private String id;
    private String uid;
    /**
     * Each remind field is paired with the _time field below it, but the two are set
     * independently. Nothing keeps a time present when its remind value is, or the other way
     * round.
     */
    private String vacc_pre_remind;
    private String vacc_pre_remind_time;
    private String vacc_cur_remind;
    private String vacc_cur_remind_time;
    private String exam_pre_remind;
    private String exam_pre_remind_time;
    private String exam_cur_remind;
    private String exam_cur_remind_time;
    /**
     * create_time and update_time are plain text that the class never sets on its own; update_time
     * changes only when setUpdate_time is called.
     */
    private String create_time;
    private String update_time;

    /**
     * All 12 parameters are String and come in field order. Passing a time in a remind slot, for
     * example, still compiles and stores the value as given.
     */
    public SettingRemind(String id, String uid, String vacc_pre_remind,
                         String vacc_pre_remind_time, String vacc_cur_remind,
                         String vacc_cur_remind_time, String exam_pre_remind,
                         String exam_pre_remind_time, String exam_cur_remind,
                         String exam_cur_remind_time, String create_time,
                         String update_time) {
        super();
        this.id = id;
        this.uid = uid;
        this.vacc_pre_remind = vacc_pre_remind;
        this.vacc_pre_remind_time = vacc_pre_remind_time;
        this.vacc_cur_remind = vacc_cur_remind;
        this.vacc_cur_remind_time = vacc_cur_remind_time;
        this.exam_pre_remind = exam_pre_remind;
        this.exam_pre_remind_time = exam_pre_remind_time;
        this.exam_cur_remind = exam_cur_remind;
        this.exam_cur_remind_time = exam_cur_remind_time;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVacc_pre_remind() {
        return vacc_pre_remind;
    }

    public void setVacc_pre_remind(String vacc_pre_remind) {
        this.vacc_pre_remind = vacc_pre_remind;
    }

    public String getVacc_pre_remind_time() {
        return vacc_pre_remind_time;
    }

    public void setVacc_pre_remind_time(String vacc_pre_remind_time) {
        this.vacc_pre_remind_time = vacc_pre_remind_time;
    }

    public String getVacc_cur_remind() {
        return vacc_cur_remind;
    }

    public void setVacc_cur_remind(String vacc_cur_remind) {
        this.vacc_cur_remind = vacc_cur_remind;
    }

    public String getVacc_cur_remind_time() {
        return vacc_cur_remind_time;
    }

    public void setVacc_cur_remind_time(String vacc_cur_remind_time) {
        this.vacc_cur_remind_time = vacc_cur_remind_time;
    }

    public String getExam_pre_remind() {
        return exam_pre_remind;
    }

    public void setExam_pre_remind(String exam_pre_remind) {
        this.exam_pre_remind = exam_pre_remind;
    }

    public String getExam_pre_remind_time() {
        return exam_pre_remind_time;
    }

    public void setExam_pre_remind_time(String exam_pre_remind_time) {
        this.exam_pre_remind_time = exam_pre_remind_time;
    }

    public String getExam_cur_remind() {
        return exam_cur_remind;
    }

    public void setExam_cur_remind(String exam_cur_remind) {
        this.exam_cur_remind = exam_cur_remind;
    }

    public String getExam_cur_remind_time() {
        return exam_cur_remind_time;
    }

    public void setExam_cur_remind_time(String exam_cur_remind_time) {
        this.exam_cur_remind_time = exam_cur_remind_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
