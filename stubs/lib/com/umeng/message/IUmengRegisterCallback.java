// Stand-in for the Umeng push SDK interface com.umeng.message.IUmengRegisterCallback:
// told the device token once the push agent has registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
