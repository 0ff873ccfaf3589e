/*
 * Serializable holder that pairs an account type with an extra data string; both fields are public
 * and unchecked, and toString prints both in quotes.
 */
package com.elraro.user.data;

import java.io.Serializable;

public class LoginTypeData implements Serializable{

	public String accountType;

	public String extraData;

	public LoginTypeData(){}

	public LoginTypeData(String _type,String _extraData){
		this.accountType = _type;
		this.extraData = _extraData;
	}

	@Override
	public String toString() {
		return "LoginTypeData{" +
				"accountType='" + accountType + '\'' +
				", extraData='" + extraData + '\'' +
				'}';
	}
}
