/*
 * Serializable bean of String values for a goods entry's price, pricing text, unit, image, area
 * info and member mobile number. It has only the implicit no-argument constructor, so every field
 * starts null until its setter runs.
 */
package com.example.bean;

import java.io.Serializable;

public class DefaultInfo implements Serializable {
	/**
	 * goods_price and goods_pricing are independent fields; neither getter derives one from the
	 * other.
	 */
	private String goods_price;
	private String area_info;
	private String goods_pricing;
	private String member_mobile;
	private String goods_unit;
	private String img;

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public String getGoods_pricing() {
		return goods_pricing;
	}

	public void setGoods_pricing(String goods_pricing) {
		this.goods_pricing = goods_pricing;
	}

	public String getMember_mobile() {
		return member_mobile;
	}

	public void setMember_mobile(String member_mobile) {
		this.member_mobile = member_mobile;
	}

	public String getGoods_unit() {
		return goods_unit;
	}

	public void setGoods_unit(String goods_unit) {
		this.goods_unit = goods_unit;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
