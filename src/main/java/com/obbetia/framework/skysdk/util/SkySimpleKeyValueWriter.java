/*
 * Collects string, list and byte-array entries into three separate buffers as the write calls
 * arrive, then joins them in toString into the text form, which toFile saves. Each write appends
 * at once, so entries keep call order within their kind and a repeated key is written again rather
 * than replaced. A null key or value is refused with false and leaves the buffers as they were.
 */
package com.obbetia.framework.skysdk.util;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Writes the text form of key/value data: one line per kind, "@str:", "@list:" and "@bytes:",
 * each followed by "key=value;" entries. In strings "\", "=", ";" and line breaks are escaped
 * with "\"; list items and byte arrays are Base64, list items separated by ",".
 */
public class SkySimpleKeyValueWriter implements SkyKeyValueWriter {
	static final String STR = "@str:";
	static final String LIST = "@list:";
	static final String BYTES = "@bytes:";

	private final StringBuilder strs = new StringBuilder();
	private final StringBuilder lists = new StringBuilder();
	private final StringBuilder bytes = new StringBuilder();

	/**
	 * Backslashes are replaced first; done later, the backslashes added for "=", ";" and line
	 * breaks would be doubled again. Example: a=b becomes a\=b.
	 */
	static String escape(String text) {
		return text.replace("\\", "\\\\").replace("=", "\\=").replace(";", "\\;").replace("\n", "\\n");
	}

	@Override
	public boolean write(String key, String value) {
		if (key == null || value == null) {
			return false;
		}
		strs.append(escape(key)).append('=').append(escape(value)).append(';');
		return true;
	}

	@Override
	public boolean write(String key, List<String> value) {
		if (key == null || value == null) {
			return false;
		}
		lists.append(escape(key)).append('=');
		for (int i = 0; i < value.size(); i++) {
			if (i > 0) {
				lists.append(',');
			}
			lists.append(Base64.encodeToString(String.valueOf(value.get(i)).getBytes()));
		}
		lists.append(';');
		return true;
	}

	@Override
	public boolean write(String key, byte[] value) {
		if (key == null || value == null) {
			return false;
		}
		bytes.append(escape(key)).append('=').append(Base64.encodeToString(value)).append(';');
		return true;
	}

	@Override
	public boolean toFile(String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(toString().getBytes());
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String toString() {
		// The "@str:" line is always written, even with no strings; the list and byte lines appear
		// only when they hold an entry.
		StringBuilder text = new StringBuilder(STR).append(strs);
		if (lists.length() > 0) {
			text.append('\n').append(LIST).append(lists);
		}
		if (bytes.length() > 0) {
			text.append('\n').append(BYTES).append(bytes);
		}
		return text.toString();
	}
}
