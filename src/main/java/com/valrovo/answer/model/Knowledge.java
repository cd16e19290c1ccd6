/*
 * Serializable holder for a knowledge column or article, filled through setters. typeInfo has a
 * getter but no setter, so it stays null unless set inside the class. childId can be written but
 * not read.
 */
package com.valrovo.answer.model;

import java.io.Serializable;

/** 育儿知识的栏目或文章 */
public class Knowledge implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int childId;
	private String title;
	private String description;
	private String releaseDate;
	private String typeInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getTypeInfo() {
		return typeInfo;
	}
}
