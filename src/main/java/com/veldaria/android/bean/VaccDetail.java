/*
 * Holds one vaccine record as plain String fields. The first group describes the vaccine, and the
 * second holds the vaccination status of one record. Every value is stored as text, including
 * counts, months and yes/no flags, so callers must parse it themselves. One constructor fills only
 * the description group and the other fills both groups. After that, each field has a plain getter
 * and setter that does no checking or conversion.
 */
package com.veldaria.android.bean;

/**
 * There is no no-argument constructor, so any code that creates a VaccDetail must pass at least
 * every description value, though any of them may be null.
 */
public class VaccDetail {
	//以下为疫苗详细
	private String id;
	private String unique_id; //疫苗ID
	private String required_months; //接种时月份
	private String name;
	/**
	 * This is kept as a single String even though the name is plural; this class never splits it.
	 */
	private String replace_unique_ids;
	private String first_letter;
	/**
	 * Stored as text, so index and total must be parsed before they are compared as numbers.
	 * String comparison would order "10" before "9".
	 */
	private String index; //第几种类型疫苗
	private String total; //总次数
	private String type; //疫苗类型
	/**
	 * The flag fields are free-form Strings, and this class does not define which text counts as
	 * yes or no.
	 */
	private String is_necessary; //是否必须接种
	private String is_free; //是否免费
	private String is_replaceable; //是否可替换
	private String is_ignore; //是否可忽略
	/**
	 * The seven detail fields are carried through unchanged; this class gives them no meaning or
	 * format.
	 */
	private String detail_field_1;
	private String detail_field_2;
	private String detail_field_3;
	private String detail_field_4;
	private String detail_field_5;
	private String detail_field_6;
	private String detail_field_7;
	
	//以下为接种状态
	private String create_time; //创建时间
	/**
	 * Time values stay as unparsed Strings, and nothing here checks that earliest_yimiao_time
	 * comes before actural_yimiao_time.
	 */
	private String update_time; //更新时间
	private String is_done; //是否完成接种
	private String earliest_yimiao_time; //最早接种时间
	private String actural_yimiao_time; //实际接种时间
	private String actural_yimiao_weekday;
	private String is_acceptable; //是否可接受
	
	//一般疫苗构造
	public VaccDetail(String id, String unique_id, String required_months,
			String name, String replace_unique_ids, String first_letter,
			String index, String total, String type, String is_necessary,
			String is_free, String is_replaceable, String is_ignore,
			String detail_field_1, String detail_field_2,
			String detail_field_3, String detail_field_4,
			String detail_field_5, String detail_field_6,
			String detail_field_7) {
		super();
		this.id = id;
		this.unique_id = unique_id;
		this.required_months = required_months;
		this.name = name;
		this.replace_unique_ids = replace_unique_ids;
		this.first_letter = first_letter;
		this.index = index;
		this.total = total;
		this.type = type;
		this.is_necessary = is_necessary;
		this.is_free = is_free;
		this.is_replaceable = is_replaceable;
		this.is_ignore = is_ignore;
		this.detail_field_1 = detail_field_1;
		this.detail_field_2 = detail_field_2;
		this.detail_field_3 = detail_field_3;
		this.detail_field_4 = detail_field_4;
		this.detail_field_5 = detail_field_5;
		this.detail_field_6 = detail_field_6;
		this.detail_field_7 = detail_field_7;
	}
	
	 //我的接种疫苗构造 
	public VaccDetail(String id, String unique_id, String required_months,
			String name, String replace_unique_ids, String first_letter,
			String index, String total, String type, String is_necessary,
			String is_free, String is_replaceable, String is_ignore,
			String detail_field_1, String detail_field_2,
			String detail_field_3, String detail_field_4,
			String detail_field_5, String detail_field_6,
			String detail_field_7, String create_time, String update_time,
			String is_done, String earliest_yimiao_time,
			String actural_yimiao_time, String actural_yimiao_weekday,
			String is_acceptable) {
		super();
		this.id = id;
		this.unique_id = unique_id;
		this.required_months = required_months;
		this.name = name;
		this.replace_unique_ids = replace_unique_ids;
		this.first_letter = first_letter;
		this.index = index;
		this.total = total;
		this.type = type;
		this.is_necessary = is_necessary;
		this.is_free = is_free;
		this.is_replaceable = is_replaceable;
		this.is_ignore = is_ignore;
		this.detail_field_1 = detail_field_1;
		this.detail_field_2 = detail_field_2;
		this.detail_field_3 = detail_field_3;
		this.detail_field_4 = detail_field_4;
		this.detail_field_5 = detail_field_5;
		this.detail_field_6 = detail_field_6;
		this.detail_field_7 = detail_field_7;
		this.create_time = create_time;
		this.update_time = update_time;
		this.is_done = is_done;
		this.earliest_yimiao_time = earliest_yimiao_time;
		this.actural_yimiao_time = actural_yimiao_time;
		this.actural_yimiao_weekday = actural_yimiao_weekday;
		this.is_acceptable = is_acceptable;
	}
	
	/**
	 * These accessors return and replace the stored references directly, with no null check,
	 * trimming or validation. A setter can therefore put any field back to null.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUnique_id() {
		return unique_id;
	}
	public void setUnique_id(String unique_id) {
		this.unique_id = unique_id;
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
	public String getReplace_unique_ids() {
		return replace_unique_ids;
	}
	public void setReplace_unique_ids(String replace_unique_ids) {
		this.replace_unique_ids = replace_unique_ids;
	}
	public String getFirst_letter() {
		return first_letter;
	}
	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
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
	public String getIs_ignore() {
		return is_ignore;
	}
	public void setIs_ignore(String is_ignore) {
		this.is_ignore = is_ignore;
	}
	public String getDetail_field_1() {
		return detail_field_1;
	}
	public void setDetail_field_1(String detail_field_1) {
		this.detail_field_1 = detail_field_1;
	}
	public String getDetail_field_2() {
		return detail_field_2;
	}
	public void setDetail_field_2(String detail_field_2) {
		this.detail_field_2 = detail_field_2;
	}
	public String getDetail_field_3() {
		return detail_field_3;
	}
	public void setDetail_field_3(String detail_field_3) {
		this.detail_field_3 = detail_field_3;
	}
	public String getDetail_field_4() {
		return detail_field_4;
	}
	public void setDetail_field_4(String detail_field_4) {
		this.detail_field_4 = detail_field_4;
	}
	public String getDetail_field_5() {
		return detail_field_5;
	}
	public void setDetail_field_5(String detail_field_5) {
		this.detail_field_5 = detail_field_5;
	}
	public String getDetail_field_6() {
		return detail_field_6;
	}
	public void setDetail_field_6(String detail_field_6) {
		this.detail_field_6 = detail_field_6;
	}
	public String getDetail_field_7() {
		return detail_field_7;
	}
	public void setDetail_field_7(String detail_field_7) {
		this.detail_field_7 = detail_field_7;
	}
	/**
	 * Status accessors start here. On an object built with the first constructor they return null
	 * until something sets them.
	 */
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
	public String getIs_done() {
		return is_done;
	}
	public void setIs_done(String is_done) {
		this.is_done = is_done;
	}
	public String getEarliest_yimiao_time() {
		return earliest_yimiao_time;
	}
	public void setEarliest_yimiao_time(String earliest_yimiao_time) {
		this.earliest_yimiao_time = earliest_yimiao_time;
	}
	public String getActural_yimiao_time() {
		return actural_yimiao_time;
	}
	public void setActural_yimiao_time(String actural_yimiao_time) {
		this.actural_yimiao_time = actural_yimiao_time;
	}
	public String getActural_yimiao_weekday() {
		return actural_yimiao_weekday;
	}
	public void setActural_yimiao_weekday(String actural_yimiao_weekday) {
		this.actural_yimiao_weekday = actural_yimiao_weekday;
	}
	public String getIs_acceptable() {
		return is_acceptable;
	}
	public void setIs_acceptable(String is_acceptable) {
		this.is_acceptable = is_acceptable;
	}
	
	
	
	
}
