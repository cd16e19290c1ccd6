/*
 * Plain holder for an age group row, filled through setters; id can be set but not read.
 */
package com.valrovo.answer.model;

/** 宝宝年龄段（本地数据库 jc_expert_agetype） */
public class Ages {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
