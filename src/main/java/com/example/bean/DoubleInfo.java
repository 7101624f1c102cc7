/*
 * Holds one goods row as five Strings read from the reply. Every field but goods_jingle has a
 * setter, so that one is set only by deserialization.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One goods of a second-level category (twoclass/twoclass). The price stays the String the
 * server sent, so it is shown as is and never parsed here.
 */
public class DoubleInfo implements Serializable {
	private String goods_commonid;
	private String goods_name;
	private String goods_jingle;
	/**
	 * Text, not a number: arithmetic or formatting must parse it first, and a missing key leaves
	 * it null.
	 */
	private String goods_price;
	private String img_url;

	public String getGoods_commonid() {
		return goods_commonid;
	}

	public void setGoods_commonid(String goods_commonid) {
		this.goods_commonid = goods_commonid;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
