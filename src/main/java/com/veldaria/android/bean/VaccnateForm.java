/*
 * Holds one form row of four int values and three String values. A single constructor sets all
 * seven, and getters and setters then read or replace them without validation.
 */
package com.veldaria.android.bean;

public class VaccnateForm {
	/**
	 * The class assigns no meaning to the numbers in free and isCan; callers decide which values
	 * they use.
	 */
	private int id;
	private int sort;
	private int free;
	private int isCan;
	private String vaccName;
	private String vaccNum;
	private String require;
	
	/**
	 * The argument order follows the field declarations, so require comes last even though its
	 * accessors are listed first below.
	 */
	public VaccnateForm(int id, int sort, int free, int isCan, String vaccName,
			String vaccNum,String require) {
		super();
		this.id = id;
		this.sort = sort;
		this.free = free;
		this.isCan = isCan;
		this.vaccName = vaccName;
		this.vaccNum = vaccNum;
		this.require = require;
	}

	
	public String getRequire() {
		return require;
	}


	public void setRequire(String require) {
		this.require = require;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getIsCan() {
		return isCan;
	}

	public void setIsCan(int isCan) {
		this.isCan = isCan;
	}

	public String getVaccName() {
		return vaccName;
	}

	public void setVaccName(String vaccName) {
		this.vaccName = vaccName;
	}

	public String getVaccNum() {
		return vaccNum;
	}

	public void setVaccNum(String vaccNum) {
		this.vaccNum = vaccNum;
	}
	

}
