// Stand-in for the Alibaba OSS Android SDK's OSSService. Objects live in a local folder: the system property
// oss.root (default: <java.io.tmpdir>/oss), one sub-folder per bucket, one file per object key.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSService {

	OSSService() {
	}

	/** The folder that holds every bucket. */
	public static File getRoot() {
		return new File(System.getProperty("oss.root", System.getProperty("java.io.tmpdir") + File.separator + "oss"));
	}

	// The local folder needs no context, host, credentials, clock, access rights or connection settings.
	public void setApplicationContext(Context context) {
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
	}

	public void setGlobalDefaultHostId(String hostId) {
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(new File(new File(getRoot(), bucket.getBucketName()), objectKey), objectKey);
	}
}
