/*
 * Holder for a disease in two shapes, a short list entry and a full detail record, each filled by
 * its own constructor.
 */
package com.veldaria.android.bean;

/**
 * A disease of the knowledge pages. The list (Knowledge/knowledge_list) only fills id, name and
 * sort; the detail (Knowledge/disease_detail) fills every field.
 */
public class Disease {
	private String id;
	private String name;
	private String sort;
	private String intro;
	private String way;
	private String source;
	private String symptom;
	private String nurse;

	/**
	 * List form: intro and the other detail texts stay null.
	 */
	public Disease(String id, String name, String sort) {
		super();
		this.id = id;
		this.name = name;
		this.sort = sort;
	}

	/**
	 * Detail form. The arguments follow field order and end with the symptom and nurse texts.
	 */
	public Disease(String id, String name, String sort, String intro, String way, String source, String symptom, String nurse) {
		super();
		this.id = id;
		this.name = name;
		this.sort = sort;
		this.intro = intro;
		this.way = way;
		this.source = source;
		this.symptom = symptom;
		this.nurse = nurse;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for objects made with the three-argument constructor, as do getNurse and
	 * getSymptom.
	 */
	public String getIntro() {
		return intro;
	}

	public String getNurse() {
		return nurse;
	}

	public String getSymptom() {
		return symptom;
	}

}
