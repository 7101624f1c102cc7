/*
 * Serializable pair of Strings, an available predeposit amount and a member's true name, each with
 * a getter and setter and null until set; the amount is never parsed here.
 */
package com.example.bean;

import java.io.Serializable;

public class NameInfo implements Serializable {
	private String available_predeposit;
	private String member_truename;

	public String getAvailable_predeposit() {
		return available_predeposit;
	}

	public void setAvailable_predeposit(String available_predeposit) {
		this.available_predeposit = available_predeposit;
	}

	public String getMember_truename() {
		return member_truename;
	}

	public void setMember_truename(String member_truename) {
		this.member_truename = member_truename;
	}

}
