/*
 * Holder for a question type row filled through setters; the string id and the name can be read
 * back, while pid can only be set.
 */
package com.valrovo.answer.model;

/** 问题类型（本地数据库 jc_question_lb） */
public class QuestionType {
	private String id;
	private int pid;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
