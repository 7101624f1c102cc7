/*
 * Holds one order line's name, quantity and unit price as Strings; goods_num has no setter, so
 * only the parsed reply sets it.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One goods line of an order (order/oneassigned_order). Quantity and unit price stay Strings;
 * callers turn them into numbers through StrUtil.nullToBigDecimal.
 */
public class GoodsBean implements Serializable {
	private String goods_name;
	/**
	 * Null when the reply lacks the key, so whatever parses it must handle null.
	 */
	private String goods_num;
	private String goods_price;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

}
