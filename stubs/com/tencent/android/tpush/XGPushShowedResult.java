// Stand-in for the XG (Tencent) push SDK's XGPushShowedResult: a notification that has been shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final String title;
	private final String content;
	private final String customContent;

	XGPushShowedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
