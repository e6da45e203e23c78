// Stand-in for the QQ connect SDK (Tencent open platform): the listener of login and user-info calls.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
