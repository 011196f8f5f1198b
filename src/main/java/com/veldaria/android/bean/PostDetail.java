/*
 * Holds one detailed post record as 24 string fields with plain getters and setters and no logic
 * of its own. Its only constructor takes all 24 values, so Java provides no no-argument
 * constructor: every instance must be created with a full argument list, though any argument may
 * be null. Counts such as comment_nums and flags such as is_top stay as strings, so arithmetic or
 * true/false tests happen in callers.
 */
package com.veldaria.android.bean;

public class PostDetail {
    /**
     * Each field holds exactly what the constructor or a setter last gave it; no setter checks for
     * null, empty or non-numeric text.
     */
    private String id;
    private String forum_id;
    private String uid;
    private String title;
    private String content;
    private String pics;
    private String thumb;
    /**
     * The three count fields are strings, so a caller that reads them as numbers must parse them
     * itself and handle null or non-digit text, because this class never checks.
     */
    private String comment_nums;
    private String collect_nums;
    private String view_nums;
    /**
     * Flag values are stored as given; the class defines no encoding for true or false.
     */
    private String is_top;
    private String is_excellent;
    private String status;
    private String create_time;
    private String update_time;
    private String create_date;
    private String poster;
    private String poster_avatar;
    private String current_baby_info;
    private String forum_name;

    /**
     * Parameters follow the field declarations and then add is_mine, share_url, is_like and
     * is_collect, whose fields are declared at the end of the class. With 24 String parameters in
     * a row, a swapped pair still compiles and silently lands in the wrong field, so positions
     * must match exactly.
     */
    public PostDetail(String id, String forum_id, String uid, String title,
                      String content, String pics, String thumb,
                      String comment_nums, String collect_nums,
                      String view_nums, String is_top, String is_excellent,
                      String status, String create_time, String update_time,
                      String create_date, String poster, String poster_avatar,
                      String current_baby_info, String forum_name,
                      String is_mine, String share_url, String is_like,
                      String is_collect) {
        super();
        this.id = id;
        this.forum_id = forum_id;
        this.uid = uid;
        this.title = title;
        this.content = content;
        this.pics = pics;
        this.thumb = thumb;
        this.comment_nums = comment_nums;
        this.collect_nums = collect_nums;
        this.view_nums = view_nums;
        this.is_top = is_top;
        this.is_excellent = is_excellent;
        this.status = status;
        this.create_time = create_time;
        this.update_time = update_time;
        this.create_date = create_date;
        this.poster = poster;
        this.poster_avatar = poster_avatar;
        this.current_baby_info = current_baby_info;
        this.forum_name = forum_name;
        this.is_mine = is_mine;
        this.share_url = share_url;
        this.is_like = is_like;
        this.is_collect = is_collect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getComment_nums() {
        return comment_nums;
    }

    public void setComment_nums(String comment_nums) {
        this.comment_nums = comment_nums;
    }

    public String getCollect_nums() {
        return collect_nums;
    }

    public void setCollect_nums(String collect_nums) {
        this.collect_nums = collect_nums;
    }

    public String getView_nums() {
        return view_nums;
    }

    public void setView_nums(String view_nums) {
        this.view_nums = view_nums;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_excellent() {
        return is_excellent;
    }

    public void setIs_excellent(String is_excellent) {
        this.is_excellent = is_excellent;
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

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPoster_avatar() {
        return poster_avatar;
    }

    public void setPoster_avatar(String poster_avatar) {
        this.poster_avatar = poster_avatar;
    }

    public String getCurrent_baby_info() {
        return current_baby_info;
    }

    public void setCurrent_baby_info(String current_baby_info) {
        this.current_baby_info = current_baby_info;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getIs_mine() {
        return is_mine;
    }

    public void setIs_mine(String is_mine) {
        this.is_mine = is_mine;
    }

    /**
     * Returns the stored text unchanged; no URL checking happens here.
     */
    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    /**
     * These four are filled only by the last four constructor arguments or by their setters;
     * declaring them after the methods has no effect on behaviour.
     */
    private String is_mine;
    private String share_url;
    private String is_like;
    private String is_collect;
}
