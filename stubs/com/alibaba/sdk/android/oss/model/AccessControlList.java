// Stand-in for the Alibaba OSS Android SDK's AccessControlList: the default access of new objects.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ
}
