/*
 * Immutable pair of an image address and its click-through link, both stored exactly as passed.
 */
package com.lanrotor.bean;

/**
 * 首页图片：图片地址和点击后打开的链接
 */
public class HomepagePerson {
	public HomepagePerson(String pic, String url) {
		super();
		this.pic = pic;
		this.url = url;
	}
	private String pic;
	private String url;

	public String getPic() {
		return pic;
	}
	public String getUrl() {
		return url;
	}
}
