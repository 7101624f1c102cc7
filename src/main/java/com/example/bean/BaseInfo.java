/*
 * One generic envelope serves every endpoint, with T fixed by the caller's TypeToken at parse
 * time. ret has only a getter, so deserialization alone sets it, while msg and data may also be
 * replaced afterwards.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * The envelope of a server reply: msg, ret and data. Gson reads the quoted "1"/"0" the server
 * sends into the int ret; data is whatever type the caller's TypeToken names (usually a list of
 * beans) and is null when the reply has none.
 */
public class BaseInfo<T> implements Serializable {
	private String msg;
	private int ret;
	private T data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRet() {
		return ret;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
