/*
 * Both fields have getters only, so deserialization alone fills them; either is null when the
 * reply omits its key.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One home-page ad from adv/getAdvByP: the picture to show and the page a tap opens.
 * Both stay the Strings the server sent.
 */
public class ImageInfo implements Serializable {
	private String adv_pic;
	private String adv_pic_url;

	public String getAdv_pic() {
		return adv_pic;
	}

	public String getAdv_pic_url() {
		return adv_pic_url;
	}

}
