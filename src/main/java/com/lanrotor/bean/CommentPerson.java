/*
 * Immutable comment record with eleven text fields set once through the constructor. Getters
 * expose the content, star, nickname, avatar, goods name and time.
 */
package com.lanrotor.bean;

/**
 * 一条商户或商品评论。pic 是评论人头像（接口里叫 pic 或 face），name 是商品名（name 或 good_name），
 * 取哪个键由调用处决定。
 */
public class CommentPerson {

	private String id;
	private String oid;
	private String gid;
	private String sid;
	private String content;
	private String star;// 星级（整数文本）
	private String uid;
	private String nickname;
	private String pic;
	private String name;
	private String create_time;// 时间戳

	/**
	 * Eleven String parameters in a fixed order. pic comes before name, and both come before
	 * create_time.
	 */
	public CommentPerson(String id, String oid, String gid, String sid,
			String content, String star, String uid, String nickname,
			String pic, String name, String create_time) {
		super();
		this.id = id;
		this.oid = oid;
		this.gid = gid;
		this.sid = sid;
		this.content = content;
		this.star = star;
		this.uid = uid;
		this.nickname = nickname;
		this.pic = pic;
		this.name = name;
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Integer text. Integer.parseInt throws NumberFormatException if the text is not numeric.
	 */
	public String getStar() {
		return star;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the raw timestamp text; formatting is left to the caller.
	 */
	public String getCreate_time() {
		return create_time;
	}

}
