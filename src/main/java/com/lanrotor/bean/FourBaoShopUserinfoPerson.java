/*
 * Immutable pair of avatar path and nickname, both set in the constructor.
 */
package com.lanrotor.bean;

/**
 * 评论用户信息。
 */
public class FourBaoShopUserinfoPerson {

	private String face;// 头像路径
	private String nickname;// 昵称

	public FourBaoShopUserinfoPerson(String face, String nickname) {
		super();
		this.face = face;
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public String getNickname() {
		return nickname;
	}

}
