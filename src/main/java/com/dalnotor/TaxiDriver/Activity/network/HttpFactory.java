/*
 * Builds one JSON request body per server operation and posts it to a single endpoint. Each public
 * method creates a JSON object, sets "method" to the operation's name, adds that operation's
 * fields, and passes the serialized text to request(). request() wraps the text in an HttpRequest,
 * sets it to POST with UTF-8 encoding, attaches the caller's HttpCallback and calls start(). Every
 * builder shares the static URL, which is read once when the class loads. Each builder returns the
 * HttpRequest that request() started.
 */
package com.dalnotor.TaxiDriver.Activity.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public final class HttpFactory {
	/**
	 * Charset name given to every HttpRequest through setEncode in request().
	 */
	private final static String ENCODE = "UTF-8";

	/**
	 * All members are static, and the private constructor keeps the class from being instantiated.
	 */
	private HttpFactory() {

	}

	/**
	 * Endpoint for every request. A server.url system property, when present, replaces the
	 * built-in default. The property is read only once, during class initialization, so setting it
	 * afterwards does not change where this class posts.
	 */
	private static String URL = System.getProperty("server.url", "http://203.0.113.10:9020/InterFace.aspx");

	public static String GetServerRoot() {
		return URL.substring(0, URL.lastIndexOf('/'));
	}

	/**
	 * Send path shared by every builder. A null body returns null and nothing is created or
	 * started. The builders in this class always pass toString() output, so they always get a
	 * started request back.
	 */
	private static HttpRequest request(Context context,
			HttpCallback callback, String contentJson, String threadName) {
		HttpRequest request = null;
		if (contentJson != null) {
			// A non-empty threadName selects the constructor that takes a name. Null and "" both
			// fall back to the two-argument form, so here they behave the same.
			request = (threadName != null && threadName.length() != 0) ? new HttpRequest(
					threadName, URL, contentJson) : new HttpRequest(URL,
					contentJson);
			// All three setters run before start(), so the request is fully configured by the time
			// it is started.
			request.setPost(true);
			request.setEncode(ENCODE);
			request.setHttpCallback(callback);
			request.start();
		}
		return request;
	}

	/**
	 * This is the only builder that uses fastjson's JSONObject; the others use org.json. Its keys
	 * are "phonenumber" and the mixed-case "LocationType", where other builders use "phone". Each
	 * operation's key spelling and case must be kept exactly as written, because the key text is
	 * exactly what goes into the body.
	 */
	public static HttpRequest DriverUpLoadLocation(Context context,
			HttpCallback callback, String PhoneNumber, double Longitude,
			double Latitude, double Precision, int LocationType, double Speed,
			double Bear, String threadName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("method", "DriverUpLoadLocation");
			jsonObject.put("phonenumber", PhoneNumber);
			// Longitude, latitude, precision, speed and bear are stored as numbers, not strings,
			// and LocationType as an integer.
			jsonObject.put("longitude", Longitude);
			jsonObject.put("latitude", Latitude);
			jsonObject.put("precision", Precision);
			jsonObject.put("LocationType", LocationType);
			jsonObject.put("speed", Speed);
			jsonObject.put("bear", Bear);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest DriverUpLoadDistrict(Context context,
			HttpCallback callback, String PhoneNumber, String CityCode,
			String threadName) {
		// org.json's put declares JSONException, which is why every builder wraps its puts in
		// try/catch. If one put throws, the keys after it are skipped, but the partly built object
		// is still serialized and sent, because request() runs after the catch.
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverUpLoadDistrict");
			// This operation uses the short keys "phone" and "code". CityCode is passed through as
			// a string without any checking.
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("code", CityCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Sends the password as given, in plain JSON, with the app version code under "vc".
	 * GetDriverUserState builds the same three fields and differs only in its "method" value.
	 */
	public static HttpRequest AndroidDriverLogin(Context context,
			HttpCallback callback, String PhoneNumber, String PassWord,
			int VersionCode, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "AndroidDriverLogin");
			// With Android's org.json, putting a null value removes the key. A null phone or
			// password therefore yields a body with that key missing rather than a JSON null. The
			// same holds for every String parameter in the org.json builders.
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("password", PassWord);
			jsonObject.put("vc", VersionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest GetDriverUserState(Context context,
			HttpCallback callback, String PhoneNumber, String PassWord,
			int VersionCode, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetDriverUserState");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("password", PassWord);
			jsonObject.put("vc", VersionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Uses a capitalized "Phone" key, as do GetDriverTAG and GetDriverPhoneISReged. The other
	 * phone-carrying builders use a lowercase or different key.
	 */
	public static HttpRequest DriverGetConfirmCode(Context context,
			HttpCallback callback, String PhoneNumber, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverGetConfirmCode");
			jsonObject.put("Phone", PhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * The parameter order is (Version, Phone), the reverse of the login builders. The version
	 * number goes under "version" here but under "vc" in AndroidDriverLogin and
	 * GetDriverUserState.
	 */
	public static HttpRequest GetVersionForBootService(Context context,
			HttpCallback callback, int Version, String Phone, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetVersionForBootService");
			jsonObject.put("phone", Phone);
			jsonObject.put("version", Version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest GetDriverTAG(Context context,
			HttpCallback callback, String PhoneNumber, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetDriverTAG");
			jsonObject.put("Phone", PhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * State is an int and is written as a JSON number, e.g.
	 * {"method":"DriverCarStateChange","phone":"...","state":1}.
	 */
	public static HttpRequest DriverCarStateChange(Context context,
			HttpCallback callback, String PhoneNumber, int State,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverCarStateChange");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("state", State);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest GetUnFinishOrder(Context context,
			HttpCallback callback, String PhoneNumber, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetUnFinishOrder");
			jsonObject.put("phone", PhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * The numeric version code goes under "version" and the version name under "vn". Each of the
	 * three push tokens has its own key, and any token passed as null is left out of the body.
	 */
	public static HttpRequest DriverUpDateInfo(Context context,
			HttpCallback callback, String PhoneNumber, String PassWord,
			String Model, String IMEI, String SIMSerial, String XGToken,
			String UMToken, String JToken, int VersionCode, String VersionName,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverUpDateInfo");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("password", PassWord);
			jsonObject.put("model", Model);
			jsonObject.put("imei", IMEI);
			jsonObject.put("sim", SIMSerial);
			jsonObject.put("xgtoken", XGToken);
			jsonObject.put("umtoken", UMToken);
			jsonObject.put("jtoken", JToken);
			jsonObject.put("version", VersionCode);
			jsonObject.put("vn", VersionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Uses the short keys dp, pn, sn and vp. JubaoDriver sends comparable phone and serial values
	 * under phone, suit and serial, so the two operations are not interchangeable.
	 */
	public static HttpRequest JubaoPassenger(Context context,
			HttpCallback callback, String DriverPhone, String SuitPhone,
			String SerialNumber, String Vpath, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "JubaoPassenger");
			jsonObject.put("dp", DriverPhone);
			jsonObject.put("pn", SuitPhone);
			jsonObject.put("sn", SerialNumber);
			jsonObject.put("vp", Vpath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Coordinates go under "long" and "lat". Android's org.json rejects NaN and infinite doubles
	 * with JSONException. A NaN longitude therefore stops at that put, leaving out lat, integral
	 * and ver, while the shortened body is still sent.
	 */
	public static HttpRequest RobTheOrder(Context context,
			HttpCallback callback, String SerialNumber, String PhoneNumber,
			String DriverName, String PassengerPhone, double Longitude,
			double Latitude, String Integral,int ver, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "RobTheOrder");
			jsonObject.put("serial", SerialNumber);
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("name", DriverName);
			jsonObject.put("pphone", PassengerPhone);
			jsonObject.put("long", Longitude);
			jsonObject.put("lat", Latitude);
			// Integral is a String, so it is sent as a JSON string even when it holds digits.
			jsonObject.put("integral", Integral);
			jsonObject.put("ver", ver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest JubaoDriver(Context context,
			HttpCallback callback, String PhoneNumber, String SuitPhone,
			String SerialNumber, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "JubaoDriver");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("suit", SuitPhone);
			jsonObject.put("serial", SerialNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest DriverSubMitComment(Context context,
			HttpCallback callback, String PhoneNumber, String SerialNumber,
			String PassengerPhone, String Content, int Type, String threadName) {
		// Type is put as an int, so it appears as a JSON number beside the string fields.
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverSubMitComment");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("serial", SerialNumber);
			jsonObject.put("pphone", PassengerPhone);
			jsonObject.put("content", Content);
			jsonObject.put("type", Type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * The date string goes under "sdate" unchanged; no formatting or validation happens here.
	 */
	public static HttpRequest DriverGetAccountRecord(Context context,
			HttpCallback callback, String PhoneNumber, String Date,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverGetAccountRecord");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("sdate", Date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * ChangeValue is a float that widens to double for put. So 0.1f is written as
	 * 0.10000000149011612, while exactly representable values such as 2.5f come out as 2.5.
	 */
	public static HttpRequest DriverHelpPayResult(Context context,
			HttpCallback callback, String PhoneNumber, String DriverName,
			String HelpPhone, String HelpDriverName, float ChangeValue,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverHelpPayResult");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("drivername", DriverName);
			jsonObject.put("helpphone", HelpPhone);
			jsonObject.put("helpdrivername", HelpDriverName);
			jsonObject.put("changevalue", ChangeValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest GetDriverName(Context context,
			HttpCallback callback, String PhoneNumber, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetDriverName");
			jsonObject.put("phone", PhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * HelpPhone goes under "help" here but under "helpphone" in DriverHelpPayResult.
	 */
	public static HttpRequest DriverHelpPay(Context context,
			HttpCallback callback, String PhoneNumber, String HelpPhone,
			String Message, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverHelpPay");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("help", HelpPhone);
			jsonObject.put("message", Message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * The body carries only the method key, {"method":"GetChangeOff"}. GetPlayListVersion is built
	 * the same way.
	 */
	public static HttpRequest GetChangeOff(Context context,
			HttpCallback callback, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetChangeOff");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest GetDriverPhoneISReged(Context context,
			HttpCallback callback, String PhoneNumber, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetDriverPhoneISReged");
			jsonObject.put("Phone", PhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Sends only the phone and the new password. DriverModifyPassWord uses the same "newpw" key
	 * and adds the old password under "oldpw".
	 */
	public static HttpRequest DriverForgotPassWord(Context context,
			HttpCallback callback, String PhoneNumber, String NewPassWord,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverForgotPassWord");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("newpw", NewPassWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest DriverModifyPassWord(Context context,
			HttpCallback callback, String PhoneNumber, String OldPassWord,
			String NewPassWord, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverModifyPassWord");
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("oldpw", OldPassWord);
			jsonObject.put("newpw", NewPassWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	public static HttpRequest GetDriverDistrict(Context context,
			HttpCallback callback, String CityName, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetDriverDistrict");
			jsonObject.put("city", CityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * The single Data argument is sent under the one-letter key "d".
	 */
	public static HttpRequest GetCompanyList(Context context,
			HttpCallback callback, String Data, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetCompanyList");
			jsonObject.put("d", Data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * This is the largest body: thirteen fields plus method. The parameter list takes XGToken
	 * before UMToken, but the keys are put umtoken first. Each key still receives its matching
	 * value, so reordering the parameters would need the call sites changed too.
	 */
	public static HttpRequest DriverSelfRegUpLoad(Context context,
			HttpCallback callback, String CityName, String PhoneNumber,
			String PassWord, String Company, String BusNumber,
			String JSZNumber, String ZGZNumber, String DriverName,
			String IMEI, String Model, String SIMSerial, String XGToken,
			String UMToken, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverSelfRegUpLoad");
			jsonObject.put("cityname", CityName);
			jsonObject.put("phone", PhoneNumber);
			jsonObject.put("password", PassWord);
			jsonObject.put("company", Company);
			jsonObject.put("busnumber", BusNumber);
			jsonObject.put("jsznumber", JSZNumber);
			jsonObject.put("zgznumber", ZGZNumber);
			jsonObject.put("drivername", DriverName);
			jsonObject.put("imei", IMEI);
			jsonObject.put("model", Model);
			jsonObject.put("sim", SIMSerial);
			jsonObject.put("umtoken", UMToken);
			jsonObject.put("xgtoken", XGToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}
	

	public static HttpRequest GetPlayListVersion(Context context,
			HttpCallback callback, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetPlayListVersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Each byte widens to int for org.json's put(String, int), so values are sent as signed
	 * numbers from -128 to 127. A byte holding 0xF0 is written as -16.
	 */
	public static HttpRequest GetPlayList(Context context,
			HttpCallback callback, byte Hid, byte Lid, byte Command,
			byte Number, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetPlayList");
			jsonObject.put("number", Number);
			jsonObject.put("hid", Hid);
			jsonObject.put("lid", Lid);
			jsonObject.put("command", Command);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Uses the same keys as GetPlayList, but number is an int here, so it is not limited to the
	 * byte range. The other three fields still widen from byte to signed ints.
	 */
	public static HttpRequest GetMSGInfo(Context context,
			HttpCallback callback, byte Hid, byte Lid, byte Command,
			int Number, String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "GetMSGInfo");
			jsonObject.put("number", Number);
			jsonObject.put("hid", Hid);
			jsonObject.put("lid", Lid);
			jsonObject.put("command", Command);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}

	/**
	 * Packget is stored as a JSON string value, so org.json escapes any quotes or backslashes it
	 * contains when the body is serialized.
	 */
	public static HttpRequest DriverPackgetReport(Context context,
			HttpCallback callback, String Packget, String PhoneNumber,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverPackgetReport");
			jsonObject.put("packget", Packget);
			jsonObject.put("phone", PhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}
	
	/**
	 * Identifies the comment only by driver phone and order serial; no content is sent.
	 */
	public static HttpRequest DriverModifyComment(Context context,
			HttpCallback callback, String phone, String serial,
			String threadName) {
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("method", "DriverModifyComment");
			jsonObject.put("phone", phone);
			jsonObject.put("serial", serial);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(context, callback, jsonObject.toString(), threadName);
	}
}
