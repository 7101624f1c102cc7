/*
 * Holds one order's ids, customer and address details, service time, payment, review data and
 * goods lines, all parsed from the reply. Only order_id, order_sn, service_time, order_state,
 * payment_code and evaluation_state have setters, so those are the only fields code can change
 * after parsing.
 */
package com.example.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order as order/oneassigned_order describes it. Every state stays the String the server
 * sent (order_state 0/10/20/30/40, confirm_order 0/1/2, evaluation_state 0/1); goods may be null
 * when the reply has none.
 */
public class OrderBean implements Serializable {
	/**
	 * order_id is what requests send, as in PayActivity; order_sn is the serial number shown to
	 * the user.
	 */
	private String order_id;
	private String order_sn;
	private String address;
	private String service_time;
	/**
	 * Compare with the literal first, e.g. "20".equals(getOrder_state()), since a missing key
	 * leaves this null.
	 */
	private String order_state;
	private String confirm_order;
	private String payment_code;
	private String order_message;
	private String buyer_name;
	private String phone;
	private String comment;
	private String evaluation_state;
	private String evaluation_good_star;
	/**
	 * No setter, so the list comes only from the reply; check it for null before iterating.
	 */
	private List<GoodsBean> goods;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAddress() {
		return address;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getConfirm_order() {
		return confirm_order;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getOrder_message() {
		return order_message;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getComment() {
		return comment;
	}

	public String getEvaluation_state() {
		return evaluation_state;
	}

	public void setEvaluation_state(String evaluation_state) {
		this.evaluation_state = evaluation_state;
	}

	public String getEvaluation_good_star() {
		return evaluation_good_star;
	}

	public List<GoodsBean> getGoods() {
		return goods;
	}

}
