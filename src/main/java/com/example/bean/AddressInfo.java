/*
 * Holds one saved address as three Strings; only area_info has a setter, so address_id and
 * is_default are set solely when the reply is deserialized.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One saved address from address/addressselect. is_default is "1" for the default
 * address and "0" otherwise; it stays a String.
 */
public class AddressInfo implements Serializable {
	private String address_id;
	private String area_info;
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public String getIs_default() {
		return is_default;
	}

}
