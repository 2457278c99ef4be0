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
import java.security.MessageDigest;
import java.util.Arrays;

public class OSSFile {

	private final File object;
	private final String objectKey;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String uploadFilePath;
	private String contentType;
	private boolean checkMd5;

	public OSSFile(File object, String objectKey) {
		this.object = object;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) {
		uploadFilePath = filePath;
		this.contentType = contentType;
	}

	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	public void uploadInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File source = new File(uploadFilePath);
					object.getParentFile().mkdirs();
					copy(source, object, new Progress() {
						@Override
						public void on(final int byteCount, final int totalSize) {
							main.post(new Runnable() {
								@Override
								public void run() {
									callback.onProgress(objectKey, byteCount, totalSize);
								}
							});
						}
					});
					if (checkMd5 && !Arrays.equals(md5(source), md5(object))) {
						object.delete();
						throw new IOException("md5 mismatch");
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(objectKey);
						}
					});
				} catch (final Exception e) {
					fail(e);
				}
			}

			private void fail(final Exception e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(objectKey, new OSSException(objectKey + ": " + e.getMessage()));
					}
				});
			}
		}, "oss-upload").start();
	}

	public void downloadToInBackground(final String storePath, final GetFileCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					copy(object, new File(storePath), new Progress() {
						@Override
						public void on(final int byteCount, final int totalSize) {
							main.post(new Runnable() {
								@Override
								public void run() {
									callback.onProgress(objectKey, byteCount, totalSize);
								}
							});
						}
					});
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(objectKey, storePath);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(objectKey, new OSSException(objectKey + ": " + e.getMessage()));
						}
					});
				}
			}
		}, "oss-download").start();
	}

	private interface Progress {
		void on(int byteCount, int totalSize);
	}

	private static void copy(File from, File to, Progress progress) throws IOException {
		if (!from.isFile()) {
			throw new IOException("no such object " + from);
		}
		int total = (int) from.length();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					progress.on(done, total);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static byte[] md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return digest.digest();
	}
}
