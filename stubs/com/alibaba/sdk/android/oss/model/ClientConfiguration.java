// Stand-in for the Alibaba OSS Android SDK's ClientConfiguration: connection settings of the OSS client.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	private int connectTimeout;
	private int socketTimeout;
	private int maxConnections;

	public void setConnectTimeout(int millis) {
		connectTimeout = millis;
	}

	public void setSocketTimeout(int millis) {
		socketTimeout = millis;
	}

	public void setMaxConnections(int count) {
		maxConnections = count;
	}
}
