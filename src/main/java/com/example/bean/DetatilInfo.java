/*
 * Holds one read-only String; with no setter, only deserialization fills it, and it stays null if
 * the key is absent.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One detail image of a goods from goods/goodsdetails; value is the image URL.
 */
public class DetatilInfo implements Serializable {
	private String value;

	public String getValue() {
		return value;
	}

}
