// Stand-in for the Baidu location SDK: the location client. There is no positioning service here,
// so start()/requestLocation() deliver one result on the main thread, built from the System
// properties "standin.city", "standin.lat", "standin.lng", "standin.addr", "standin.loctype"
// (defaults: 济宁市, 35.420956, 116.593803, an address in that city, 161 = network fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final String DEFAULT_CITY = "济宁市";
	static final String DEFAULT_LAT = "35.420956";
	static final String DEFAULT_LNG = "116.593803";
	static final String DEFAULT_ADDR = "中国山东省济宁市任城区太白楼中路";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private boolean pending = false;

	// 把一次定位结果交给所有监听者
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (!started) {
					break;
				}
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/** 启动定位：随后在主线程送出一次结果 */
	public void start() {
		started = true;
		schedule();
	}

	/** 停止定位：尚未送出的结果不再送出 */
	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	/** 请求一次定位；未启动时返回1，与SDK一致 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		schedule();
		return 0;
	}

	// start()之后紧跟requestLocation()只送出一次结果
	private void schedule() {
		if (!pending) {
			pending = true;
			handler.post(deliver);
		}
	}

	/**
	 * Only isNeedAddress is read from the option here; scanSpan has no effect, whereas the SDK
	 * repeats fixes every scanSpan milliseconds when it is 1000 or more.
	 */
	private BDLocation currentLocation() {
		int locType = Integer.parseInt(System.getProperty("standin.loctype", "161"));
		if (locType != BDLocation.TypeNetWorkLocation && locType != BDLocation.TypeGpsLocation) {
			// 定位失败：没有位置信息
			return new BDLocation(locType, null, 4.9E-324, 4.9E-324, null);
		}
		String city = System.getProperty("standin.city", DEFAULT_CITY);
		double lat = Double.parseDouble(System.getProperty("standin.lat", DEFAULT_LAT));
		double lng = Double.parseDouble(System.getProperty("standin.lng", DEFAULT_LNG));
		String addr = null;
		if (option.isNeedAddress) {
			addr = System.getProperty("standin.addr",
					DEFAULT_CITY.equals(city) ? DEFAULT_ADDR : "中国" + city);
		} else {
			city = null;
		}
		return new BDLocation(locType, city, lat, lng, addr);
	}
}
