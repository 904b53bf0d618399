/*
 * Decodes a position from an archived record: DECODER makes an empty Location, and decode fills it
 * only after checking the record's class name.
 */
package com.dravadex.supplier.dto;

import com.dravadex.supplier.archive.ArchiveException;
import com.dravadex.supplier.archive.Decoding;
import com.dravadex.supplier.archive.DecodingFactory;
import com.dravadex.supplier.archive.Unarchiver;

/**
 * A position decoded from a "Location" object with the fields Lat and Lng.
 */
public class Location implements Decoding {
	public static final DecodingFactory<Location> DECODER = new DecodingFactory<Location>() {
		@Override
		public Location createInstance(int index) {
			return new Location();
		}

		@Override
		public Location[] createArray(int count) {
			// The array holds count nulls for the caller to fill.
			return new Location[count];
		}
	};

	private double latitude;
	private double longitude;

	public double latitude() {
		return latitude;
	}

	public double longitude() {
		return longitude;
	}

	@Override
	public void decode(Unarchiver is) throws ArchiveException {
		// A record of any other class is rejected rather than read as zeros.
		if (!is.isClass("Location")) {
			throw new ArchiveException("not a Location");
		}
		// A missing or non-numeric Lat or Lng reads as 0 through YCObject.getDouble.
		latitude = is.readDouble("Lat");
		longitude = is.readDouble("Lng");
	}
}
