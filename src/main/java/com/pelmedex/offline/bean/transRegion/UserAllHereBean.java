/*
 * Pairs a name string with a password string; both start null, and the getters return whatever the
 * setters last stored.
 */
package com.pelmedex.offline.bean.transRegion;

import java.io.Serializable;

public class UserAllHereBean implements Serializable {

	/**
	 * 用户名与密码Bean
	 */
	private static long serialVersionUID = 1L;

	private String allHereName;
	private String allHerePwd;

	public UserAllHereBean() {
		super();
	}

	public String getAllHereName() {
		return allHereName;
	}

	public void setAllHereName(String allHereName) {
		this.allHereName = allHereName;
	}

	public String getAllHerePwd() {
		return allHerePwd;
	}

	public void setAllHerePwd(String allHerePwd) {
		this.allHerePwd = allHerePwd;
	}

}
