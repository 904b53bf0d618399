package com.dravadex.supplier.archive;

import java.util.Map;

/**
 * A record with a class name and named fields (strings, numbers, nested YCObject arrays), as the
 * services hand it out. decodeToObject turns it into a typed object.
 */
public class YCObject {
	private final String className;
	private final Map<String, Object> fields;

	public YCObject(String className, Map<String, Object> fields) {
		this.className = className;
		this.fields = fields;
	}

	public boolean isClass(String name) {
		return className != null && className.equals(name);
	}

	/**
	 * Null when the field is missing or not a string.
	 */
	public String getString(String name) {
		Object v = fields.get(name);
		return v instanceof String ? (String) v : null;
	}

	/**
	 * 0 when the field is missing or not a number.
	 */
	public double getDouble(String name) {
		Object v = fields.get(name);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/**
	 * Null when the field is missing or not an array of objects.
	 */
	public YCObject[] getArray(String name) {
		Object v = fields.get(name);
		return v instanceof YCObject[] ? (YCObject[]) v : null;
	}

	/**
	 * Makes an object with the factory and, when it is Decoding, fills it from this record.
	 */
	public <T> T decodeToObject(DecodingFactory<T> factory) throws ArchiveException {
		T obj = factory.createInstance(0);
		if (obj instanceof Decoding) {
			((Decoding) obj).decode(new Unarchiver(this));
		}
		return obj;
	}
}
