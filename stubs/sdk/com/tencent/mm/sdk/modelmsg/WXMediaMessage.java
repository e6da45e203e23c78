// Stand-in for the WeChat SDK: the message a share carries (title, description, thumbnail and the media object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** 消息内容（网页等） */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
