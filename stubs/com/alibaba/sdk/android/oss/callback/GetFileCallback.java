// Stand-in for the Alibaba OSS Android SDK's GetFileCallback: the result of OSSFile.downloadToInBackground.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface GetFileCallback {

	void onSuccess(String objectKey, String storePath);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
