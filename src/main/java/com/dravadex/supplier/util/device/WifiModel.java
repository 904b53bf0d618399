package com.dravadex.supplier.util.device;

import android.text.TextUtils;

import java.util.List;

/**
 * One Wi-Fi network: name, access point address and signal strength.
 */
public class WifiModel {
	private final String ssid;
	private final String bssid;
	private final int rssi;

	public WifiModel(String ssid, String bssid, int rssi) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.rssi = rssi;
	}

	/**
	 * "SSID,BSSID,RSSI".
	 */
	public String toDPString() {
		return ssid + "," + bssid + "," + rssi;
	}

	/**
	 * The same access point: equal BSSIDs, whatever the signal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof WifiModel && TextUtils.equals(bssid, ((WifiModel) o).bssid);
	}

	@Override
	public int hashCode() {
		return bssid == null ? 0 : bssid.hashCode();
	}

	/**
	 * The networks' toDPString joined by "|".
	 */
	public static String listToString(List<WifiModel> list) {
		StringBuilder sb = new StringBuilder();
		for (WifiModel wifi : list) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(wifi.toDPString());
		}
		return sb.toString();
	}
}
