/*
 * Holds a reduced vaccine-and-status record of 15 String fields. One constructor sets all of them
 * at once, and each is then read or replaced through its own getter and setter. The field names
 * match fields of VaccDetail: identity, schedule, flags, one detail field, and completion and
 * timing values. Nothing in this class links or converts between the two types.
 */
package com.veldaria.android.bean;

/**
 * There is no no-argument constructor, so every instance starts with all 15 values supplied, any
 * of which may be null.
 */
public class VaccMy {
	private String id;
	private String unique_id;
	private String required_months;
	private String name;
	private String index;
	private String total;
	private String type;
	private String is_necessary;
	private String is_free;
	private String is_replaceable;
	/**
	 * Of VaccDetail's seven detail fields, only the third appears here. Its meaning is left to the
	 * code that fills it.
	 */
	private String detail_field_3;
	private String is_done;
	private String earliest_yimiao_time;
	private String actural_yimiao_time;
	private String is_acceptable;
	
	/**
	 * Parameters follow the field order above. With 15 String parameters, a swapped argument
	 * compiles without complaint and is stored in the wrong field with no error at runtime.
	 */
	public VaccMy(String id, String unique_id, String required_months,
			String name, String index, String total, String type,
			String is_necessary, String is_free, String is_replaceable,
			String detail_field_3, String is_done,
			String earliest_yimiao_time, String actural_yimiao_time, String is_acceptable) {
		super();
		this.id = id;
		this.unique_id = unique_id;
		this.required_months = required_months;
		this.name = name;
		this.index = index;
		this.total = total;
		this.type = type;
		this.is_necessary = is_necessary;
		this.is_free = is_free;
		this.is_replaceable = is_replaceable;
		this.detail_field_3 = detail_field_3;
		this.is_done = is_done;
		this.earliest_yimiao_time = earliest_yimiao_time;
		this.actural_yimiao_time = actural_yimiao_time;
		this.is_acceptable = is_acceptable;
	}
	/**
	 * Accessors hand back and replace the stored Strings as they are. They do not parse flags such
	 * as is_done or counts such as total.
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
	public String getDetail_field_3() {
		return detail_field_3;
	}
	public void setDetail_field_3(String detail_field_3) {
		this.detail_field_3 = detail_field_3;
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
	public String getIs_acceptable() {
		return is_acceptable;
	}
	public void setIs_acceptable(String is_acceptable) {
		this.is_acceptable = is_acceptable;
	}
	
}
