/*
 * Immutable reply record with eight text fields set by the constructor. Only content has a getter.
 */
package com.lanrotor.bean;

/**
 * 商家对评论的回复，字段与评论相同。
 */
public class FourBaoShopReply {

	private String id;
	private String score;
	private String content;// 回复内容
	private String uid;
	private String shop_id;
	private String type;
	private String reply_id;
	private String create_time;

	/**
	 * The parameter order matches the first eight parameters of FourBaoShopCommentsPerson's
	 * constructor.
	 */
	public FourBaoShopReply(String id, String score, String content, String uid, String shop_id, String type, String reply_id, String create_time) {
		super();
		this.id = id;
		this.score = score;
		this.content = content;
		this.uid = uid;
		this.shop_id = shop_id;
		this.type = type;
		this.reply_id = reply_id;
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

}
