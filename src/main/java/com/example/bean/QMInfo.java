/*
 * Four getters and no setters, so rows come only from deserialization; CreateInfo and LifeNewsInfo
 * extend it unchanged because their replies share these keys.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One article row of the first news tab (cms/cmsnews with news 1, and its cmsupbreak pages).
 * article_id is what XiangqingActivity is opened with; the publish time is shown as sent.
 */
public class QMInfo implements Serializable {
	/**
	 * Passed on as the String sent; null if the row lacks it.
	 */
	private String article_id;
	private String article_title;
	private String article_image;
	private String article_publish_time;

	public String getArticle_id() {
		return article_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getArticle_image() {
		return article_image;
	}

	public String getArticle_publish_time() {
		return article_publish_time;
	}

}
