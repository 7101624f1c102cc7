/*
 * Child entry of MoreInfo holding an image URL, a parent name, an id, a sort value, a sum and a
 * goods id, each stored as a String.
 */
package com.example.bean;

public class MoreItem {
	public String img_url;
	public String gc_parent_name;
	public String gc_id;
	public String gc_sort;
	/**
	 * Unlike the other fields, sum and goods_commonid are private, so callers reach them only
	 * through their accessors.
	 */
	private String sum;
	private String goods_commonid;

	public String getGc_sort() {
		return gc_sort;
	}

	public void setGc_sort(String gc_sort) {
		this.gc_sort = gc_sort;
	}

	public String getGc_parent_name() {
		return gc_parent_name;
	}

	public String getSum() {
		return sum;
	}

	public String getGoods_commonid() {
		return goods_commonid;
	}

	public void setGoods_commonid(String goods_commonid) {
		this.goods_commonid = goods_commonid;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getGc_id() {
		return gc_id;
	}

	/**
	 * This is the only constructor, and it sets just the image URL, parent name and id; gc_sort,
	 * sum and goods_commonid stay null until their setters are called.
	 */
	public MoreItem(String img_url, String gc_parent_name, String gc_id) {
		this.img_url = img_url;
		this.gc_parent_name = gc_parent_name;
		this.gc_id = gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public void setGc_parent_name(String gc_parent_name) {
		this.gc_parent_name = gc_parent_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
