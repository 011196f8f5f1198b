/*
 * Holds one reply record as 22 string fields, each reached through a plain getter and setter, with
 * no parsing, checking or derived values. An instance is either built empty and filled by setters,
 * or filled in one call by the 22-argument constructor. Every value is a String, including ids,
 * flags, counts and times, so callers must do any numeric or boolean conversion themselves and
 * must cope with null or odd text, because nothing here rejects it.
 */
package com.veldaria.android.bean;

//post回复
public class PostComment {
    /**
     * Every field starts null and stays null until its setter or the full constructor assigns it;
     * the class supplies no defaults.
     */
    private String id;
    /**
     * quote_id and the four quote_ fields are separate strings with nothing tying them together,
     * so any subset of them may be null while the rest are set.
     */
    private String quote_id;
    private String forum_post_id;
    private String uid;
    private String is_owner;
    private String content;
    private String owner_reply;
    private String floor_index;
    private String status;
    private String create_time;
    private String update_time;
    private String replyer;
    private String replyer_avatar;
    private String current_baby_info;
    private String create_time_string;
    private String create_date;
    private String quote_poster;

    public String getQuote_poster() {
        return quote_poster;
    }

    public void setQuote_poster(String quote_poster) {
        this.quote_poster = quote_poster;
    }

    public String getQuote_date() {
        return quote_date;
    }

    public void setQuote_date(String quote_date) {
        this.quote_date = quote_date;
    }

    public String getQuote_floor_index() {
        return quote_floor_index;
    }

    public void setQuote_floor_index(String quote_floor_index) {
        this.quote_floor_index = quote_floor_index;
    }

    public String getQuote_content() {
        return quote_content;
    }

    public void setQuote_content(String quote_content) {
        this.quote_content = quote_content;
    }

    /**
     * These fields are declared after their accessors, but declaration position has no effect on
     * behaviour; they work like the fields above.
     */
    private String quote_date;
    private String quote_floor_index;
    private String quote_content;

    /**
     * Leaves every field null; values then arrive one at a time through the setters.
     */
    public PostComment() {
        super();
    }

    /**
     * Argument order differs from field declaration order: quote_id comes sixteenth, right after
     * create_date, instead of second, and pics and thumb come last. All 22 parameters are String,
     * so swapping two of them still compiles and silently stores each value in the wrong field.
     * Callers must match positions exactly: the sixteenth argument always lands in quote_id and
     * the twenty-first in pics.
     */
    public PostComment(String id, String forum_post_id, String uid,
                       String is_owner, String content, String owner_reply,
                       String floor_index, String status, String create_time,
                       String update_time, String replyer,
                       String replyer_avatar, String current_baby_info,
                       String create_time_string, String create_date,
                       String quote_id, String quote_poster, String quote_date, String quote_floor_index, String quote_content, String pics, String thumb) {
        super();
        this.id = id;
        this.quote_id = quote_id;
        this.forum_post_id = forum_post_id;
        this.uid = uid;
        this.is_owner = is_owner;
        this.content = content;
        this.owner_reply = owner_reply;
        this.floor_index = floor_index;
        this.status = status;
        this.create_time = create_time;
        this.update_time = update_time;
        this.replyer = replyer;
        this.replyer_avatar = replyer_avatar;
        this.current_baby_info = current_baby_info;
        this.create_time_string = create_time_string;
        this.create_date = create_date;
        this.quote_poster = quote_poster;
        this.quote_date = quote_date;
        this.quote_floor_index = quote_floor_index;
        this.quote_content = quote_content;
        // pics and thumb are assigned here even though their fields are declared at the end of the
        // class; Java allows this inside a constructor.
        this.pics = pics;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getForum_post_id() {
        return forum_post_id;
    }

    public void setForum_post_id(String forum_post_id) {
        this.forum_post_id = forum_post_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(String is_owner) {
        this.is_owner = is_owner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwner_reply() {
        return owner_reply;
    }

    public void setOwner_reply(String owner_reply) {
        this.owner_reply = owner_reply;
    }

    public String getFloor_index() {
        return floor_index;
    }

    public void setFloor_index(String floor_index) {
        this.floor_index = floor_index;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getReplyer() {
        return replyer;
    }

    public void setReplyer(String replyer) {
        this.replyer = replyer;
    }

    public String getReplyer_avatar() {
        return replyer_avatar;
    }

    public void setReplyer_avatar(String replyer_avatar) {
        this.replyer_avatar = replyer_avatar;
    }

    public String getCurrent_baby_info() {
        return current_baby_info;
    }

    public void setCurrent_baby_info(String current_baby_info) {
        this.current_baby_info = current_baby_info;
    }

    public String getCreate_time_string() {
        return create_time_string;
    }

    public void setCreate_time_string(String create_time_string) {
        this.create_time_string = create_time_string;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    private String pics;
    private String thumb;
}
