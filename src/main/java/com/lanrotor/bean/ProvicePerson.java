/*
 * Serializable code-and-label pair; the fixed serialVersionUID of 1 keeps stored or passed copies
 * readable while the two String fields keep their names and types.
 */
package com.lanrotor.bean;

import java.io.Serializable;

/**
 * 两段文字的通用对象：letter 放编号或字母（品牌字母、车系id、车型id、贷款方案id、地区id），
 * content 放对应的文字。可序列化，可以放进 Intent 传给下一个页面。
 */
public class ProvicePerson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String letter;
	private String content;

	public ProvicePerson(String letter, String content) {
		super();
		this.letter = letter;
		this.content = content;
	}

	public String getLetter() {
		return letter;
	}

	public String getContent() {
		return content;
	}
}
