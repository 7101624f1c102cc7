/*
 * Serializable holder for one order's listing fields, all as Strings: order number and id, goods
 * name, payment codes, payment, order and evaluation state, receiver info and service time. Every
 * field is public and also has a getter and setter, so callers can read or write either way with
 * the same effect. Nothing is validated or converted.
 */
package com.example.bean;

import java.io.Serializable;

public class AllOrderInfo implements Serializable{

	
	public String evaluation_state;
	public String payment_code2;;
	public String pay_state;
	public String order_sn;
	public String payment_code;
	public String goods_name;
	public String reciver_info;
	public String order_id;
	public String service_time;
	
	public String getEvaluation_state() {
		return evaluation_state;
	}
	public void setEvaluation_state(String evaluation_state) {
		this.evaluation_state = evaluation_state;
	}
	public String getPayment_code2() {
		return payment_code2;
	}
	public void setPayment_code2(String payment_code2) {
		this.payment_code2 = payment_code2;
	}
	public String getPay_state() {
		return pay_state;
	}
	public void setPay_state(String pay_state) {
		this.pay_state = pay_state;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getPayment_code() {
		return payment_code;
	}
	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}
	public String getReciver_info() {
		return reciver_info;
	}
	public void setReciver_info(String reciver_info) {
		this.reciver_info = reciver_info;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	/**
	 * Declared after its accessors, which Java allows. Like every field, it starts null under the
	 * implicit no-argument constructor.
	 */
	public String order_state;
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getService_time() {
		return service_time;
	}
	public void setService_time(String service_time) {
		this.service_time = service_time;
	}
	
}
