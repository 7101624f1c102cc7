package com.example.bean;

import java.io.Serializable;

/**
 * One article row of the third news tab (cms/cmsnews with news 3, and its cmsupbreak pages).
 * Same keys as QMInfo and LifeNewsInfo.
 */
public class CreateInfo implements Serializable {
	private String article_id;
	private String article_title;
	private String article_image;
	private String article_publish_time;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public String getArticle_image() {
		return article_image;
	}

	public void setArticle_image(String article_image) {
		this.article_image = article_image;
	}

	public String getArticle_publish_time() {
		return article_publish_time;
	}

	public void setArticle_publish_time(String article_publish_time) {
		this.article_publish_time = article_publish_time;
	}

}
