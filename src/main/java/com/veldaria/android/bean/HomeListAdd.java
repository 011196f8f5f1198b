/*
 * Carries the same eleven schedule fields as HomeList plus two more, is_done and
 * actural_yimiao_time. It is a separate class rather than a subclass, so a HomeList cannot be
 * passed where a HomeListAdd is expected, and values must be copied field by field. Four
 * constructors take all thirteen values, the first twelve, the first eleven, or none. Whatever a
 * constructor does not take stays null. All values are Strings with no conversion or checking.
 */
package com.veldaria.android.bean;

public class HomeListAdd {
	private String id;
	private String required_months;//月收录
	private String name;//疫苗名
	private String index;//针次
	private String total;
	private String type;//类型
	private String is_necessary;//是否为必须
	private String is_free;//使否免费
	private String is_replaceable;//是否可替换
	private String is_ignore;//是否忽略
	private String earliest_yimiao_time;//最早接种时间
	/**
	 * Null when the object is built through the eleven-argument or empty constructor.
	 */
	private String is_done;
	/**
	 * Set only by the thirteen-argument constructor or its setter; every shorter constructor
	 * leaves it null.
	 */
	private String actural_yimiao_time;

	/**
	 * Full form. Parameter order follows field order, so the twelfth argument is is_done and the
	 * thirteenth is actural_yimiao_time.
	 */
	public HomeListAdd(String id, String required_months, String name,
			String index, String total, String type, String is_necessary,
			String is_free, String is_replaceable, String is_ignore,
			String earliest_yimiao_time, String is_done,
			String actural_yimiao_time) {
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
		this.is_ignore = is_ignore;
		this.earliest_yimiao_time = earliest_yimiao_time;
		this.is_done = is_done;
		this.actural_yimiao_time = actural_yimiao_time;
	}

	public String getActural_yimiao_time() {
		return actural_yimiao_time;
	}

	public void setActural_yimiao_time(String actural_yimiao_time) {
		this.actural_yimiao_time = actural_yimiao_time;
	}

	public String getIs_done() {
		return is_done;
	}

	public void setIs_done(String is_done) {
		this.is_done = is_done;
	}

	/**
	 * Same as the full form without its last argument, so actural_yimiao_time stays null; code
	 * that later reads it must handle null.
	 */
	public HomeListAdd(String id, String required_months, String name,
			String index, String total, String type, String is_necessary,
			String is_free, String is_replaceable, String is_ignore,
			String earliest_yimiao_time, String is_done) {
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
		this.is_ignore = is_ignore;
		this.earliest_yimiao_time = earliest_yimiao_time;
		this.is_done = is_done;
	}

	/**
	 * Matches HomeList's constructor position for position, so a HomeList row can be copied by
	 * passing its eleven getters in the same order. is_done and actural_yimiao_time stay null.
	 */
	public HomeListAdd(String id, String required_months, String name,
			String index, String total, String type, String is_necessary,
			String is_free, String is_replaceable, String is_ignore,
			String earliest_yimiao_time) {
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
		this.is_ignore = is_ignore;
		this.earliest_yimiao_time = earliest_yimiao_time;
	}

	/**
	 * Every field starts null.
	 */
	public HomeListAdd() {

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

	public String getIs_ignore() {
		return is_ignore;
	}

	public void setIs_ignore(String is_ignore) {
		this.is_ignore = is_ignore;
	}

	public String getEarliest_yimiao_time() {
		return earliest_yimiao_time;
	}

	public void setEarliest_yimiao_time(String earliest_yimiao_time) {
		this.earliest_yimiao_time = earliest_yimiao_time;
	}
}
