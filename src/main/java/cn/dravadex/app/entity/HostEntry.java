package cn.dravadex.app.entity;

/**
 * An API host the debug screen offers: its label and its address.
 */
public class HostEntry {
	public String name;
	public String url;

	public HostEntry(String name, String url) {
		this.name = name;
		this.url = url;
	}
}
