// Stand-in for the Baidu location SDK: one location result (type, city, coordinates, address).
package com.baidu.location;

public class BDLocation {

	/** 网络定位成功 */
	public static final int TypeNetWorkLocation = 161;

	/** GPS定位成功 */
	public static final int TypeGpsLocation = 61;

	private final int locType;
	private final String city;
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	/**
	 * Fixed at construction in this stub, unlike the SDK's BDLocation, which has a public
	 * constructor and setters.
	 */
	BDLocation(int locType, String city, double latitude, double longitude, String addrStr) {
		this.locType = locType;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
