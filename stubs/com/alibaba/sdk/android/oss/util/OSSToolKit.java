// Stand-in for the Alibaba OSS Android SDK's OSSToolKit: the OSS request signature,
// "OSS " + accessKey + ":" + base64(HMAC-SHA1(secretKey, content)).
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {

	public static String generateToken(String accessKey, String secretKey, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
			byte[] signature = mac.doFinal(content.getBytes("UTF-8"));
			return "OSS " + accessKey + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
