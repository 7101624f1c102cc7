/*
 * Serializable parent entry holding a name, an id and a sort value, plus a list of MoreItem
 * children; all fields are public and are also exposed by accessors.
 */
package com.example.bean;

import java.io.Serializable;
import java.util.List;

public class MoreInfo implements Serializable {
	public String gc_name;
	public String gc_id;
	public String gc_sort;
	public List<MoreItem> children;

	public String getGc_sort() {
		return gc_sort;
	}

	public void setGc_sort(String gc_sort) {
		this.gc_sort = gc_sort;
	}

	public String getGc_name() {
		return gc_name;
	}

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<MoreItem> getChildren() {
		return children;
	}

	public void setChildren(List<MoreItem> children) {
		this.children = children;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

}
