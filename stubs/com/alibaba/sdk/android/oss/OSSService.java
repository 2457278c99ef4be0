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

	private Context context;
	private TokenGenerator tokenGenerator;
	private String hostId;
	private long epochSec;
	private AccessControlList acl;
	private ClientConfiguration configuration;

	OSSService() {
	}

	/** The folder that holds every bucket. */
	public static File getRoot() {
		return new File(System.getProperty("oss.root", System.getProperty("java.io.tmpdir") + File.separator + "oss"));
	}

	public void setApplicationContext(Context context) {
		this.context = context;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		this.epochSec = epochSec;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.acl = acl;
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.configuration = configuration;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(new File(new File(getRoot(), bucket.getBucketName()), objectKey), objectKey);
	}
}
