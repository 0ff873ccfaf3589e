/*
 * Holds one user's profile and login state in public fields and converts it to and from two forms.
 * The text form goes through SkyData: serialize and copyFromSkyData use the same key names, and
 * both toString and the String constructor rely on this pair. The byte form is read by the byte[]
 * constructor with Java serialization, and only UserInfo and String classes are accepted. join
 * merges a newer record into this one, and toPrintString gives a readable dump.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * The byte[] constructor only reads streams written with this same value; any other value
	 * makes readObject fail, and the instance is then left at its defaults.
	 */
	private static final long serialVersionUID = 3146399210793726658L;

	public int autoLogin;
	public String birthday;
	public String email;
	public int operatorCode;
	public String passWord;
	public String session;
	public int sex;
	public String userCreateDate;
	public String userIcon;
	public String userId;
	public String userNickName;
	public String userRealName;
	public String address;
	public String telephoneNo;
	
	public String personalTab; //个人标签
	public String signature; //个人签名
	public String height;
	public String weight;
	/*
	 * 标识是否是当前用户
	 */
	public boolean isCurrent;

	/**
	 * Every field starts as null, 0 or false, ready to be filled through join or deSerialize.
	 */
	public UserInfo() {

	}

	/**
	 * Fills the fields from SkyData text such as toString produces; deSerialize returns this, so
	 * its result can be ignored here.
	 */
	public UserInfo(String string) {
		deSerialize(string);
	}

	/**
	 * Reads a Java-serialized UserInfo and copies its fields into this instance. Any failure, such
	 * as a corrupt stream, a rejected class or a failed cast, is logged and not thrown, so the
	 * caller gets an object with default fields.
	 */
	public UserInfo(byte bytes[]) {
		ObjectInputStream ois = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			// Any class name in the stream other than UserInfo or String stops reading with
			// InvalidClassException before that class is loaded. Every field is a String or a
			// primitive, and primitives need no class lookup.
			ois = new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!UserInfo.class.getName().equals(name)
							&& !String.class.getName().equals(name)) {
						throw new InvalidClassException(name, "Unexpected class in UserInfo data");
					}
					return super.resolveClass(desc);
				}
			};
			// readObject builds a separate object, and a constructor cannot replace this, so each
			// field is copied below by hand. A new field must be added to this list as well.
			UserInfo userInfo = (UserInfo) ois.readObject();

			autoLogin = userInfo.autoLogin;
			birthday = userInfo.birthday;
			email = userInfo.email;
			operatorCode = userInfo.operatorCode;
			passWord = userInfo.passWord;
			session = userInfo.session;
			sex = userInfo.sex;
			userCreateDate = userInfo.userCreateDate;
			userIcon = userInfo.userIcon;
			userId = userInfo.userId;
			userNickName = userInfo.userNickName;
			userRealName = userInfo.userRealName;
			address=userInfo.address;
			telephoneNo=userInfo.telephoneNo;
			
			personalTab=userInfo.personalTab;
			signature=userInfo.signature;
			height=userInfo.height;
			weight=userInfo.weight;
			isCurrent=userInfo.isCurrent;

		} catch (Exception ex) {
			ULog.e("SkyUserApi", "Exception = " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the fields of info, not of this, under keys equal to the field names. copyFromSkyData
	 * reads the same keys back, so renaming a key in one place means renaming it in the other.
	 */
	public String serialize(UserInfo info) {
		SkyData skyData = new SkyData();
		skyData.add("userId", info.userId);
		skyData.add("operatorCode", info.operatorCode);
		skyData.add("email", info.email);
		skyData.add("passWord", info.passWord);
		skyData.add("autoLogin", info.autoLogin);
		skyData.add("userIcon", info.userIcon);
		skyData.add("birthday", info.birthday);
		skyData.add("sex", info.sex);
		skyData.add("userRealName", info.userRealName);
		skyData.add("userNickName", info.userNickName);
		skyData.add("session", info.session);
		skyData.add("userCreateDate", info.userCreateDate);
		skyData.add("address", info.address);
		skyData.add("telephoneNo", info.telephoneNo);
		
		skyData.add("personalTab", info.personalTab);
		skyData.add("signature", info.signature);
		skyData.add("height", info.height);
		skyData.add("weight", info.weight);
		skyData.add("isCurrent", info.isCurrent);
		return skyData.toString();
	}

	/**
	 * Every field is overwritten, not merged; use join to keep existing values.
	 */
	public UserInfo deSerialize(String str) {
		SkyData skyData = new SkyData(str);
		copyFromSkyData(skyData);

		return this;
	}

	private void copyFromSkyData(SkyData skyData) {
		autoLogin = skyData.getInt("autoLogin");
		birthday = skyData.getString("birthday");
		email = skyData.getString("email");
		operatorCode = skyData.getInt("operatorCode");
		passWord = skyData.getString("passWord");
		session = skyData.getString("session");
		sex = skyData.getInt("sex");
		userCreateDate = skyData.getString("userCreateDate");
		userIcon = skyData.getString("userIcon");
		userId = skyData.getString("userId");
		userNickName = skyData.getString("userNickName");
		userRealName = skyData.getString("userRealName");
		address=skyData.getString("address");
		telephoneNo=skyData.getString("telephoneNo");
		
		personalTab=skyData.getString("personalTab");
		signature=skyData.getString("signature");
		height=skyData.getString("height");
		weight=skyData.getString("weight");
		isCurrent=skyData.getBoolean("isCurrent");
	}
	

	/**
	 * Merges newInfo into this and returns this. When newInfo is null it returns null and leaves
	 * this unchanged. A String field is taken only when it is non-null and non-empty, and
	 * autoLogin is never copied. For example, with this.email "a@x" and newInfo.email "", the
	 * result keeps "a@x".
	 */
	public UserInfo join(UserInfo newInfo) {
		if (newInfo == null) {
			return null;
		}

		if (newInfo.userId != null && !newInfo.userId.equals("")) {
			this.userId = newInfo.userId;
		}

		if (newInfo.birthday != null && !newInfo.birthday.equals("")) {
			this.birthday = newInfo.birthday;
		}

		if (newInfo.email != null && !newInfo.email.equals("")) {
			this.email = newInfo.email;
		}

		if (newInfo.passWord != null && !newInfo.passWord.equals("")) {
			this.passWord = newInfo.passWord;
		}

		if (newInfo.session != null && !newInfo.session.equals("")) {
			this.session = newInfo.session;
		}

		if (newInfo.userIcon != null && !newInfo.userIcon.equals("")) {
			this.userIcon = newInfo.userIcon;
		}

		if (newInfo.userRealName != null && !newInfo.userRealName.equals("")) {
			this.userRealName = newInfo.userRealName;
		}

		if (newInfo.userNickName != null && !newInfo.userNickName.equals("")) {
			this.userNickName = newInfo.userNickName;
		}
		
		if (newInfo.address != null && !newInfo.address.equals("")) {
			this.address = newInfo.address;
		}
		
		if (newInfo.telephoneNo != null && !newInfo.telephoneNo.equals("")) {
			this.telephoneNo = newInfo.telephoneNo;
		}
		
		// A value of 0 or below keeps the current operatorCode, so 0 means "not set" here.
		if (newInfo.operatorCode > 0) {
			this.operatorCode = newInfo.operatorCode;
		}

		if (newInfo.userCreateDate != null && !newInfo.userCreateDate.equals("")) {
			this.userCreateDate = newInfo.userCreateDate;
		}
		
		if (newInfo.personalTab != null && !newInfo.personalTab.equals("")) {
			this.personalTab = newInfo.personalTab;
		}
		
		if (newInfo.signature != null && !newInfo.signature.equals("")) {
			this.signature = newInfo.signature;
		}
		
		if (newInfo.height != null && !newInfo.height.equals("")) {
			this.height = newInfo.height;
		}
		
		if (newInfo.weight != null && !newInfo.weight.equals("")) {
			this.weight = newInfo.weight;
		}
		
		// Both are copied with no test, so a newInfo left at its defaults resets sex to 0 and
		// isCurrent to false. For example, this.sex 1 merged with newInfo.sex 0 becomes 0.
		this.sex = newInfo.sex;
		this.isCurrent = newInfo.isCurrent;

		return this;
	}

	/**
	 * Returns the SkyData text, so string concatenation or logging of a UserInfo yields the form
	 * the String constructor can parse.
	 */
	public String toString() {
		return serialize(this);
	}
	
	/**
	 * This one-line dump cannot be parsed back by deSerialize.
	 */
	public String toPrintString(){
		return "UserDBInfo [userId=" + userId + ", operatorCode=" + operatorCode + 
				", email=" + email + ", passWord=" + passWord + ", autoLogin=" + autoLogin + 
				", userIcon=" + userIcon + ", birthday=" + birthday + ", sex=" + sex + 
				", userRealName=" + userRealName + ", userNickName=" + userNickName + 
				", session=" + session + ", address=" + address + ", telephoneNo=" +
				telephoneNo + ", userCreateDate=" + userCreateDate + 
				", personalTab=" + personalTab + ", signature=" + signature +
				", height=" + height + ", weight=" + weight + ", isCurrent=" + isCurrent + "]";
		
	}
	
	public byte [] getBytes(){
		return ByteUtil.getBytes(this);
	}

	/**
	 * Runs the text path once: it parses a sample string with the String constructor and prints
	 * every field.
	 */
	public static void main(String[] args) {
		String string="H4sIAAAAAAAAAC2NwQrCMBBEv0goFpS6LAg9CdKD+APbZm2DabbsJqh/b4gOc5h3mJmzJT2NXtPi6INN0a4ajN/YQOLA2yKRB0F4sZ+XhCAbKyXRXhxjB9lYL5NErOnGFAZa+UeDn56VyK0+QimaRAp3GhGW/xyv5AMCOadsVkJOcpXZx/Jftx12+3Z/bA8teOuzKseEDwrGYH6OlLKWuy/ygtGBygAAAA==";
		UserInfo info = new UserInfo(string);
		System.out.println(info.toPrintString());
	}

}
