package com.elraro.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.elraro.user.data.LoginTypeData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

/**
 * Stand-in for the account provider of the TV's account app (authority
 * com.elraro.user.UserProvider), a sign-in host: rows "login", "info" and "token" with the blob
 * column "info", and the calls the account api makes, all on UserAccount.
 */
public class UserProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The selection is type='login', 'info' or 'token'.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String type = selection == null ? "" : selection.replaceAll("^type='(.*)'$", "$1");
		MatrixCursor cursor = new MatrixCursor(new String[] {"type", "info"});
		if ("login".equals(type)) {
			cursor.addRow(new Object[] {type, new byte[] {(byte) (UserAccount.signedIn() ? 1 : 0)}});
		} else if (UserAccount.signedIn() && "info".equals(type)) {
			cursor.addRow(new Object[] {type, JSON.toJSONString(UserAccount.info).getBytes()});
		} else if (UserAccount.signedIn() && "token".equals(type)) {
			cursor.addRow(new Object[] {type, JSON.toJSONString(UserAccount.tokens()).getBytes()});
		}
		return cursor;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();
		if ("login_by_type".equals(method)) {
			Object data = SkyObjectByteSerialzie.toObject(extras.getByteArray("params"), Object.class);
			if (data instanceof LoginTypeData) {
				LoginTypeData login = (LoginTypeData) data;
				result.putBoolean("result", UserAccount.signIn(login.accountType, login.extraData, null));
			}
		} else if ("login_by_token".equals(method)) {
			String token = extras.getString("access_token");
			result.putBoolean("result", UserAccount.signIn("token", token, token));
		} else if ("get_session".equals(method)) {
			result.putString("result", UserAccount.session);
		} else if ("is_public_address".equals(method)) {
			result.putBoolean("result", true);
		} else if ("logout".equals(method)) {
			UserAccount.signOut();
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
