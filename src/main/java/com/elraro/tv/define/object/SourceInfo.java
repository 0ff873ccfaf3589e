package com.elraro.tv.define.object;

import java.io.Serializable;

/**
 * The input a source is held or released by: its name and index.
 */
public class SourceInfo implements Serializable {
	public String name;
	public int index;
	public String displayName;

	public SourceInfo(String name, int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public String toString() {
		return "SourceInfo{" + name + ", " + index + "}";
	}
}
