/*
 * Serializable record of one order's service status, start and end times, address, amount and
 * type, with every value kept as a String. The six-argument constructor fills all fields at once,
 * and each field also has its own getter and setter. None of these validate or convert their
 * input.
 */
package com.example.bean;

import java.io.Serializable;

public class AllOrder implements Serializable {
	private String serviceStatus;
	private String startTime;
	private String overTimel;
	private String serviceAddress;
	private String money;
	private String type;
	
	
	
	public String getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getOverTimel() {
		return overTimel;
	}
	public void setOverTimel(String overTimel) {
		this.overTimel = overTimel;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getMoney() {
		return money;
	}
	
	/**
	 * This is the only constructor, so every instance is built with all six values; nulls are
	 * stored unchanged.
	 */
	public AllOrder(String serviceStatus, String startTime, String overTimel,
			String serviceAddress, String money, String type) {
		super();
		this.serviceStatus = serviceStatus;
		this.startTime = startTime;
		this.overTimel = overTimel;
		this.serviceAddress = serviceAddress;
		this.money = money;
		this.type = type;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	
}
