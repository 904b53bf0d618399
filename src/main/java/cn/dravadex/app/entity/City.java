/*
 * Holds a city as plain mutable state: id, name, coordinates and areas, each set and read through
 * its own accessor with no checks.
 */
package cn.dravadex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A city: the current one (name and the device's coordinates) or one of the merchant list's,
 * with its areas.
 */
public class City implements Serializable {
	private int cityId;
	private String cityName = "";
	/**
	 * Coordinates start at 0.0, so a city never given them reads as lying at 0,0.
	 */
	private double longitude;
	private double latitude;
	private List<Area> areas = new ArrayList<Area>();

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public List<Area> getAreas() {
		return areas;
	}

	/**
	 * setAreas replaces the list reference, and getAreas hands out that same list, so edits made
	 * through it change this city.
	 */
	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}
}
