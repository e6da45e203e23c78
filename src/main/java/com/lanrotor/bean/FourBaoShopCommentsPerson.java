/*
 * Immutable 4S shop comment that nests a FourBaoShopUserinfoPerson for the author and a
 * FourBaoShopReply for the merchant's reply. Both are passed in by the constructor and returned as
 * stored.
 */
package com.lanrotor.bean;

/**
 * 4S店评论，带用户信息和商家回复。
 */
public class FourBaoShopCommentsPerson {

	private String id;
	private String score;// 评分
	private String content;// 评论内容
	private String uid;
	private String shop_id;
	private String type;
	private String reply_id;
	private String create_time;// 时间戳
	private FourBaoShopUserinfoPerson userInfo;// 用户信息
	private FourBaoShopReply reply;// 商家回复

	public FourBaoShopCommentsPerson(String id, String score, String content, String uid, String shop_id, String type, String reply_id, String create_time,
			FourBaoShopUserinfoPerson userInfo, FourBaoShopReply reply) {
		super();
		this.id = id;
		this.score = score;
		this.content = content;
		this.uid = uid;
		this.shop_id = shop_id;
		this.type = type;
		this.reply_id = reply_id;
		this.create_time = create_time;
		this.userInfo = userInfo;
		this.reply = reply;
	}

	/**
	 * The score is text; parse it before comparing or averaging.
	 */
	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public FourBaoShopUserinfoPerson getUserInfo() {
		return userInfo;
	}

	/**
	 * Returned exactly as stored. It is null whenever the caller passed no reply, so check it
	 * before calling getContent.
	 */
	public FourBaoShopReply getReply() {
		return reply;
	}

}
