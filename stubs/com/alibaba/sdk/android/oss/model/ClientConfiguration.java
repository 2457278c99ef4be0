// Stand-in for the Alibaba OSS Android SDK's ClientConfiguration: connection settings of the OSS client.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	// Objects are local files: there is nothing to connect to.
	public void setConnectTimeout(int millis) {
	}

	public void setSocketTimeout(int millis) {
	}

	public void setMaxConnections(int count) {
	}
}
