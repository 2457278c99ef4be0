// Stand-in for the Umeng push SDK's UMessage: one pushed message. display_type is "custom" for a custom
// (pass-through) message, "notification" for a notification.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	public String display_type = "notification";
	public String title;
	public String text;
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();
	public int builder_id;
}
