/*
 * Carries msg and a payload of any type T, each with a getter and a setter, so code may also
 * adjust a parsed reply by hand.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * Like BaseInfo, for the replies whose callers only read msg and data; ret is not kept. data is
 * null when the reply has none.
 */
public class BaseMoreInfo<T> implements Serializable {
	private String msg;
	private T data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
