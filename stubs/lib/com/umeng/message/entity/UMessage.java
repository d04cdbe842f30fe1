// Stand-in for the Umeng push SDK class com.umeng.message.entity.UMessage: a push message with the
// fields the app reads (umeng.UmengSendMsg).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	/** Key/value extras of the message (the app reads "msgtype" and "id"). */
	public Map<String, String> extra;
	/** The custom text of the message. */
	public String custom;
}
