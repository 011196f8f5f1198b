/*
 * Holder for a vaccine in two shapes: a short list entry with id, name and sort, and a full record
 * that also fills every remaining field. Values are set only through the constructors and read
 * through getters.
 */
package com.veldaria.android.bean;

/**
 * A vaccine of the knowledge pages. The list (Knowledge/knowledge_list) only fills id, name and
 * sort (the first letter); the detail (Knowledge/yimiao_detail) fills every field. type is "1" or "2".
 */
public class KnowVacc {
	private String id;
	private String name;
	private String sort;
	private String num;
	private String is_necessary;
	private String is_free;
	private String is_replaceable;
	private String immune;
	private String way;
	private String impact;
	private String contarain;
	private String badEffect;
	private String attention;
	private String type;

	/**
	 * List form: the detail fields stay null.
	 */
	public KnowVacc(String id, String name, String sort) {
		super();
		this.id = id;
		this.name = name;
		this.sort = sort;
	}

	/**
	 * Detail form. Its fourteen Strings follow field order, so num comes fourth and type comes
	 * last, and a shifted argument still compiles.
	 */
	public KnowVacc(String id, String name, String sort, String num, String is_necessary, String is_free, String is_replaceable, String immune, String way, String impact, String contarain, String badEffect, String attention, String type) {
		super();
		this.id = id;
		this.name = name;
		this.sort = sort;
		this.num = num;
		this.is_necessary = is_necessary;
		this.is_free = is_free;
		this.is_replaceable = is_replaceable;
		this.immune = immune;
		this.way = way;
		this.impact = impact;
		this.contarain = contarain;
		this.badEffect = badEffect;
		this.attention = attention;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The detail getters, from getType through getAttention, return null for objects made with the
	 * three-argument constructor.
	 */
	public String getType() {
		return type;
	}

	/**
	 * The is_ values are Strings, so compare them with equals rather than ==.
	 */
	public String getIs_free() {
		return is_free;
	}

	public String getIs_necessary() {
		return is_necessary;
	}

	public String getIs_replaceable() {
		return is_replaceable;
	}

	public String getNum() {
		return num;
	}

	public String getImmune() {
		return immune;
	}

	public String getWay() {
		return way;
	}

	public String getImpact() {
		return impact;
	}

	public String getContarain() {
		return contarain;
	}

	public String getBadEffect() {
		return badEffect;
	}

	public String getAttention() {
		return attention;
	}

}
