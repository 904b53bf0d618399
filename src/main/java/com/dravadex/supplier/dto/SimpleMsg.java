package com.dravadex.supplier.dto;

/**
 * A message for the user: title, text, the icon kind (1 is info, anything else an alert) and the
 * server's status code.
 */
public class SimpleMsg {
	private final String title;
	private final String content;
	private final int icon;
	private final int statusCode;

	public SimpleMsg(String title, String content, int icon, int statusCode) {
		this.title = title;
		this.content = content;
		this.icon = icon;
		this.statusCode = statusCode;
	}

	public String title() {
		return title;
	}

	public String content() {
		return content;
	}

	public int icon() {
		return icon;
	}

	public int statusCode() {
		return statusCode;
	}
}
