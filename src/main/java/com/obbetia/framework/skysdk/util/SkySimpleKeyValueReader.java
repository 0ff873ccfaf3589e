/*
 * Parses the writer's line-based text into three maps, one for each kind of value: plain strings,
 * string lists and byte arrays. Each line starts with the prefix of its kind followed by escaped
 * "key=value;" entries. Lists and byte arrays stay as stored text until they are read and are
 * Base64-decoded only on request. Within a kind, a repeated key keeps its last value.
 */
package com.obbetia.framework.skysdk.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the text that SkySimpleKeyValueWriter writes.
 */
public class SkySimpleKeyValueReader implements SkyKeyValueReader {
	private final Map<String, String> strs = new LinkedHashMap<String, String>();
	private final Map<String, String> lists = new LinkedHashMap<String, String>();
	private final Map<String, String> bytes = new LinkedHashMap<String, String>();

	public SkySimpleKeyValueReader(String text) {
		// Empty lines are skipped; any other line without a known prefix rejects the whole text.
		for (String line : text.split("\n")) {
			if (line.startsWith(SkySimpleKeyValueWriter.STR)) {
				parse(line.substring(SkySimpleKeyValueWriter.STR.length()), strs);
			} else if (line.startsWith(SkySimpleKeyValueWriter.LIST)) {
				parse(line.substring(SkySimpleKeyValueWriter.LIST.length()), lists);
			} else if (line.startsWith(SkySimpleKeyValueWriter.BYTES)) {
				parse(line.substring(SkySimpleKeyValueWriter.BYTES.length()), bytes);
			} else if (line.length() > 0) {
				throw new IllegalArgumentException("not key/value text: " + line);
			}
		}
	}

	/**
	 * Splits "key=value;" entries at the unescaped "=" and ";", undoing the escapes.
	 */
	private static void parse(String entries, Map<String, String> into) {
		// Example: a=1;b\=c=2; gives "a" mapped to "1" and "b=c" mapped to "2". Only the first
		// unescaped "=" ends a key, so later "=" stay in the value. A ";" seen before the "="
		// stays part of the key. Text after the last ";" is dropped.
		StringBuilder token = new StringBuilder();
		String key = null;
		for (int i = 0; i < entries.length(); i++) {
			char c = entries.charAt(i);
			// Backslash followed by n becomes a newline, and before any other character it keeps
			// that character as plain text; a backslash at the very end is kept as it is.
			if (c == '\\' && i + 1 < entries.length()) {
				char next = entries.charAt(++i);
				token.append(next == 'n' ? '\n' : next);
			} else if (c == '=' && key == null) {
				key = token.toString();
				token.setLength(0);
			} else if (c == ';' && key != null) {
				into.put(key, token.toString());
				key = null;
				token.setLength(0);
			} else {
				token.append(c);
			}
		}
	}

	/**
	 * The keys of one kind, "str", "list" or "bytes"; every key for any other name.
	 */
	@Override
	public List<String> getKeys(String key) {
		List<String> keys = new ArrayList<String>();
		// Keys come in the order strings, lists, bytes, each in the order they were read; a key
		// used in two kinds appears twice.
		if (!"list".equals(key) && !"bytes".equals(key)) keys.addAll(strs.keySet());
		if (!"str".equals(key) && !"bytes".equals(key)) keys.addAll(lists.keySet());
		if (!"str".equals(key) && !"list".equals(key)) keys.addAll(bytes.keySet());
		return keys;
	}

	@Override
	public String readString(String key) {
		return strs.get(key);
	}

	@Override
	public List<String> readStringList(String key) {
		String value = lists.get(key);
		if (value == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		// Items are Base64 text separated by commas and decoded with the platform's default
		// charset; empty items are skipped, so an empty stored value gives an empty list rather
		// than null.
		for (String item : value.split(",")) {
			if (item.length() > 0) {
				list.add(new String(Base64.decode(item)));
			}
		}
		return list;
	}

	@Override
	public byte[] readBytes(String key) {
		String value = bytes.get(key);
		return value == null ? null : Base64.decode(value);
	}
}
