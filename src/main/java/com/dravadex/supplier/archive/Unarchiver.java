package com.dravadex.supplier.archive;

/**
 * Reads the fields of one YCObject for a Decoding object.
 */
public class Unarchiver {
	private final YCObject source;

	public Unarchiver(YCObject source) {
		this.source = source;
	}

	public boolean isClass(String name) {
		return source.isClass(name);
	}

	public String readString(String name) {
		return source.getString(name);
	}

	public double readDouble(String name) {
		return source.getDouble(name);
	}
}
