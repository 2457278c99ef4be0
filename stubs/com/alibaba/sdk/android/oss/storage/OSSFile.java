// Stand-in for the Alibaba OSS Android SDK's OSSFile: uploads a local file to / downloads it from the object's
// file under oss.root on a worker thread, reporting progress, success and failure on the main thread.
package com.alibaba.sdk.android.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Unlike the SDK, which moves objects to and from the OSS service over the network, this stub only
 * copies between local files on a thread of its own: setUploadFilePath ignores contentType, and
 * after an upload with the MD5 check enabled it compares the two local copies and deletes the
 * object on a mismatch.
 */
public class OSSFile {

	private final File object;
	private final String objectKey;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String uploadFilePath;
	private boolean checkMd5;

	public OSSFile(File object, String objectKey) {
		this.object = object;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) {
		uploadFilePath = filePath;
	}

	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	public void uploadInBackground(final SaveCallback callback) {
		transfer("oss-upload", new File(uploadFilePath), object, (done, total) -> callback.onProgress(objectKey, done, total),
				() -> callback.onSuccess(objectKey), e -> callback.onFailure(objectKey, e));
	}

	public void downloadToInBackground(final String storePath, final GetFileCallback callback) {
		transfer("oss-download", object, new File(storePath), (done, total) -> callback.onProgress(objectKey, done, total),
				() -> callback.onSuccess(objectKey, storePath), e -> callback.onFailure(objectKey, e));
	}

	/** Copies from to to on a worker thread; progress, success and failure are told on the main thread. */
	private void transfer(String name, File from, File to, BiConsumer<Integer, Integer> progress, Runnable success,
			Consumer<OSSException> failure) {
		new Thread(() -> {
			try {
				if (!from.isFile()) {
					throw new IOException("no such object " + from);
				}
				to.getParentFile().mkdirs();
				int total = (int) from.length();
				try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
					byte[] buffer = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						final int sofar = done += n;
						main.post(() -> progress.accept(sofar, total));
					}
				}
				if (checkMd5 && to == object && !Arrays.equals(md5(from), md5(to))) {
					to.delete();
					throw new IOException("md5 mismatch");
				}
				main.post(success);
			} catch (Exception e) {
				main.post(() -> failure.accept(new OSSException(objectKey + ": " + e.getMessage())));
			}
		}, name).start();
	}

	private static byte[] md5(File file) throws Exception {
		return MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
	}
}
