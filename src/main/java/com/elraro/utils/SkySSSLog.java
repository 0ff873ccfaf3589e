/*
 * Wraps LogApi so every tag gets the SSS- prefix, and adds debug overloads that flatten a Map,
 * Cursor, ContentValues, Bundle or Intent onto the message as [key:value] pairs. Each overload
 * then hands the message to the plain d(tag, msg). A null argument appends the text null instead
 * of pairs, so a line is logged in every case.
 */
package com.elraro.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.obbetia.api.utils.LogApi;

import java.util.Map;
import java.util.Set;

/**
 *  日志输出工具，所有日志的 tag 都带 SSS- 前缀，方便检查和查找日志。
 */
public class SkySSSLog {
	private final static String TAG_PREFIX = "SSS-";

	public static void e(String tag, String msg) {
		LogApi.e(TAG_PREFIX+tag, msg);
	}
	
	public static void w(String tag, String msg) {
		LogApi.w(TAG_PREFIX+tag, msg);
	}	
	
	public static void i(String tag, String msg) {
		LogApi.i(TAG_PREFIX+tag, msg);
	}

	public static void d(String tag, String msg) {
		LogApi.d(TAG_PREFIX+tag, msg);
	}
	

	
	/**
	 * Appends one [key:value] per entry, in the map's keySet order. For example, msg "x" with
	 * {a=1} logs "x[a:1]" under tag SSS-tag.
	 */
	public static void d(String tag, String msg, Map<String, String> params) {
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				msg += "["+key+":"+params.get(key)+"]";
			}
		} else {
			msg += "null";
		}
		d(tag, msg);
	}
	
	/**
	 * Logs only the first row. The row count is added only when it is above one.
	 */
	public static void d(String tag, String msg, Cursor cursor) {
		try {
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 1) 
					msg += "{count:"+count+"}";
				// moveToFirst repositions the caller's cursor, so after this call it sits on the
				// first row.
				if (cursor.moveToFirst()) {
					String[] columnNames = cursor.getColumnNames();
					for (String columnName : columnNames) {
						int index = cursor.getColumnIndex(columnName);
						int type = cursor.getType(index);
						String valueStr = null;
						switch (type) {
						case Cursor.FIELD_TYPE_INTEGER:
							valueStr = String.valueOf(cursor.getInt(index));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							valueStr = String.valueOf(cursor.getFloat(index));
							break;
						case Cursor.FIELD_TYPE_STRING:
							valueStr = cursor.getString(index);
							break;
						case Cursor.FIELD_TYPE_BLOB:
							valueStr = String.valueOf(cursor.getBlob(index));
							break;
						// A column whose type matches no case is shown as [name:null].
						default:
							break;
						}
						msg += "["+columnName+":"+valueStr+"]";
					}
				}
					
			} else {
				msg += "null";
			}
		} catch (Exception e) {
			// The stack trace is printed, the word Exception is appended, and the partial message
			// is still logged below.
			e.printStackTrace();
			msg += "Exception";
		}
		d(tag, msg);
	}
	

	/**
	 * Entries come from valueSet, and null entries are skipped.
	 */
	public static void d(String tag, String msg, ContentValues values) {
		if (values != null) {
			Set<Map.Entry<String, Object>> set = values.valueSet();
			if (set != null) {
				for (Map.Entry<String, Object> entry : set) {
					if (entry != null) {
						msg += "["+entry.getKey()+":"+entry.getValue() +"]";
					}
				}
			}
		} else {
			msg += "null";
		}
		d(tag, msg);
	}
	
	public static void d(String tag, String msg, Bundle bd) {
		if (bd != null) {
			for (String key : bd.keySet()) {
				msg += "["+key+":"+bd.get(key)+"]";
			}
		} else {
			msg += "null";
		}
		d(tag, msg);
	}
	
	/**
	 * Appends the action directly with no separator, then each extra as [key:value]. A null action
	 * concatenates as the text null.
	 */
	public static void d(String tag, String msg, Intent intent) {
		if (intent != null) {
			msg += intent.getAction();
			Bundle bd = intent.getExtras();
			if (bd != null) {
				for (String key : bd.keySet()) {
					msg += "["+key+":"+bd.get(key)+"]";
				}
			} 
		} else {
			msg += "null";
		}
		d(tag, msg);
	}
	

	
}
