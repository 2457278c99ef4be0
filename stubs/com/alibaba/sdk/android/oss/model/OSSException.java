// Stand-in for the Alibaba OSS Android SDK's OSSException: why an upload or download failed.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}
}
