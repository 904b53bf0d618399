/*
 * Base type for text pretty-printers: subclasses implement format to re-indent a source string,
 * and the shared character constants name the punctuation they scan for. getJsonInstance and
 * getXmlInstance each build a new formatter, so every caller gets its own indentation counter.
 */
package com.dravadex.supplier.util.json;

import com.dravadex.supplier.util.json.impl.JsonFormatter;
import com.dravadex.supplier.util.json.impl.XmlFormatter;

public abstract class Formatter {
	public static final String TAB = "    ";
	public static final char QUOTE = '"';
	public static final char COMMA = ',';
	
	public static final char BACK_SLASH = '/';
	public static final char HYPHEN = '-';
	public static final char QUESTION_MARK = '?';
	public static final char EXCLAMATION = '!';
	
	public static final char OPEN_BRACE = '{';
	public static final char CLOSE_BRACE = '}';
	public static final char OPEN_SQUARE_BRACKET = '[';
	public static final char CLOSE_SQUARE_BRACKET = ']';
	public static final char OPEN_ANGLE_BRACKET = '<';
	public static final char CLOSE_ANGLE_BRACKET = '>';
	
	public static final char LINE_BRAKE = '\n';

	public static final String JSON = "json";
	public static final String XML = "xml";
	
	/**
	 * Implementations throw when the source fails their own input checks.
	 */
	public abstract String format(String source) throws Exception;
	
	public static Formatter getJsonInstance() {
		return new JsonFormatter();
	}
	
	public static Formatter getXmlInstance() {
		return new XmlFormatter();
	}
}
