package com.dravadex.supplier.widget;

/**
 * The title and list position that a view reports with its statistics element.
 */
public class GAUserInfo {
	public String title;
	/**
	 * Integer.MAX_VALUE when the view has no position.
	 */
	public int index = Integer.MAX_VALUE;
}
