/*
 * Holds one post entry as 22 string fields and lets it travel through an Android Parcel, for
 * example inside an Intent or Bundle. writeToParcel writes the fields in a fixed order, and the
 * static CREATOR rebuilds an instance by reading them back in that same order, calling the
 * no-argument constructor and then each setter. That order is the state the two methods share: the
 * full constructor, the writer and the reader all list the fields identically, from id to likenum.
 * Apart from this, the class is plain getters and setters with no parsing of counts or flags.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostList implements Parcelable {
    /**
     * Fields are declared in the same order as the parcel layout, which makes the list easy to
     * check against writeToParcel and createFromParcel.
     */
    private String id;
    private String forum_id;
    private String uid;
    private String title;
    private String content;
    private String pics;
    private String thumb;
    private String comment_nums;
    private String collect_nums;
    private String view_nums;
    private String is_top;
    private String is_excellent;
    private String status;
    private String create_time;
    private String update_time;
    private String is_new;
    private String is_hot;
    private String is_pics;
    private String poster;
    private String create_time_string;
    private String create_date;
    private String likenum;
    /**
     * Android looks up this public static final field by the name CREATOR when it unmarshals a
     * PostList. Renaming it, or making it non-static, breaks reading a PostList back from a
     * Parcel.
     */
    public static final Parcelable.Creator<PostList> CREATOR = new Creator<PostList>() {

        @Override
        public PostList[] newArray(int size) {
            // Returns an array of the given size filled with null; the Parcel code fills the slots
            // when it reads a typed array.
            return new PostList[size];
        }

        @Override
        public PostList createFromParcel(Parcel source) {
            // Starts from an empty instance so that each value can go through its setter as it is
            // read.
            PostList bean = new PostList();
            // Each readString consumes the next string in sequence, so this read must match the
            // first write in writeToParcel, and a null that was written comes back as null. If id
            // "7" and forum_id "3" were written in that order but read in swapped order, id would
            // end up as "3".
            bean.setId(source.readString());
            bean.setForum_id(source.readString());
            bean.setUid(source.readString());
            bean.setTitle(source.readString());
            bean.setContent(source.readString());
            bean.setPics(source.readString());
            bean.setThumb(source.readString());
            bean.setComment_nums(source.readString());
            bean.setCollect_nums(source.readString());
            bean.setView_nums(source.readString());
            bean.setIs_top(source.readString());
            bean.setIs_excellent(source.readString());
            bean.setStatus(source.readString());
            bean.setCreate_time(source.readString());
            bean.setUpdate_time(source.readString());
            bean.setIs_new(source.readString());
            bean.setIs_hot(source.readString());
            bean.setIs_pics(source.readString());
            bean.setPoster(source.readString());
            bean.setCreate_time_string(source.readString());
            bean.setCreate_date(source.readString());
            // likenum is read last to match its final write, making 22 reads in total.
            bean.setLikenum(source.readString());
            return bean;
        }
    };

    /**
     * Parameters come in parcel order, id through likenum. Every parameter is a String, so a
     * misplaced argument still compiles and lands in the wrong field.
     */
    public PostList(String id, String forum_id, String uid, String title,
                    String content, String pics, String thumb,
                    String comment_nums, String collect_nums, String view_nums,
                    String is_top, String is_excellent, String status,
                    String create_time, String update_time, String is_new,
                    String is_hot, String is_pics, String poster,
                    String create_time_string, String create_date,
                    String likenum) {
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
        this.is_new = is_new;
        this.is_hot = is_hot;
        this.is_pics = is_pics;
        this.poster = poster;
        this.create_time_string = create_time_string;
        this.create_date = create_date;
        this.likenum = likenum;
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

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_pics() {
        return is_pics;
    }

    public void setIs_pics(String is_pics) {
        this.is_pics = is_pics;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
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

    /**
     * Returns the same CREATOR instance and adds no behaviour beyond that field.
     */
    public static Parcelable.Creator<PostList> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened contents hold no file descriptors; only strings are written, so
        // this holds.
        return 0;
    }

    /**
     * createFromParcel needs this constructor because it fills the fields through setters; every
     * field starts null.
     */
    public PostList() {
        super();
    }

    /**
     * Writes 22 fields, and this order is the layout createFromParcel depends on. To add, remove
     * or reorder a field, change both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; every field is written the same way whatever flags are passed.
        dest.writeString(id);
        dest.writeString(forum_id);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(pics);
        dest.writeString(thumb);
        dest.writeString(comment_nums);
        dest.writeString(collect_nums);
        dest.writeString(view_nums);
        dest.writeString(is_top);
        dest.writeString(is_excellent);
        dest.writeString(status);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(is_new);
        dest.writeString(is_hot);
        dest.writeString(is_pics);
        dest.writeString(poster);
        dest.writeString(create_time_string);
        dest.writeString(create_date);
        dest.writeString(likenum);
    }

    /**
     * likenum's accessors come after writeToParcel, but the field is still the 22nd entry in both
     * parcel methods.
     */
    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

}
