/*
 * A city id and name; CityConfig yields id 0 and an empty name when nothing is stored.
 */
package com.dravadex.supplier.dto;

public class City {
	private final int id;
	private final String name;

	public City(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int id() {
		return id;
	}

	public String name() {
		return name;
	}
}
