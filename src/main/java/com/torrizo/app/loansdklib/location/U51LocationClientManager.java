/*
 * Keeps a single relay between a U51LocationClient and any number of weakly held result listeners.
 * Each location it receives with a non-empty city has a trailing 市 trimmed from the city name.
 * That data is then cached, copied into WebConstants' static fields and persisted through
 * CommSpMgr, and every update is afterwards forwarded to the listeners that are still alive.
 * start, stop and requestLocation act only on the client passed to init. The constructor registers
 * with the client from U51LoanLocation but does not store it, so those three calls do nothing
 * until init runs.
 */
package com.torrizo.app.loansdklib.location;

import android.text.TextUtils;

import com.torrizo.app.loansdklib.U51LoanLocation;
import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.utils.CommSpMgr;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class U51LocationClientManager implements U51LocationResultListener {
	/**
	 * Listeners are keyed by hashCode. Two listeners with equal hash codes replace each other, and
	 * registering the same listener twice keeps one entry. Weak references let listeners be
	 * collected without calling removeListener.
	 */
	private Hashtable<Integer, WeakReference<U51LocationResultListener>> locationResultListenerHashtable = new Hashtable<Integer, WeakReference<U51LocationResultListener>>();
	private static U51LocationClientManager instance;
	private U51LocationClient u51LocationClient;
	private U51LocationData cachedLocationData;

	public U51LocationData getCachedLocationData() {
		return cachedLocationData;
	}

	private U51LocationClientManager() {
		U51LocationClient u51LocationClient = U51LoanLocation.getU51LocationClientInstance();
		if(u51LocationClient != null){
			u51LocationClient.registerLocationListener(this);
		}
	}

	public void registerListener(U51LocationResultListener u51LocationResultListener) {
		if (u51LocationResultListener != null) {
			locationResultListenerHashtable.put(u51LocationResultListener.hashCode(), new WeakReference<U51LocationResultListener>(u51LocationResultListener));
		}
	}

	public void removeListener(U51LocationResultListener u51LocationResultListener) {
		if (u51LocationResultListener != null) {
			int hashCode = u51LocationResultListener.hashCode();
			if (locationResultListenerHashtable.containsKey(hashCode))
				locationResultListenerHashtable.remove(hashCode);
		}
	}

	/**
	 * Stores the client so the forwarding methods can use it, and subscribes this manager to its
	 * results. A null client is ignored.
	 */
	public void init(U51LocationClient u51LocationClient) {
		if (u51LocationClient != null) {
			this.u51LocationClient = u51LocationClient;
			u51LocationClient.registerLocationListener(this);
		}
	}

	public void removeAllListener() {
		locationResultListenerHashtable.clear();
	}

	public void start() {
		if (u51LocationClient != null) {
			u51LocationClient.start();
		}
	}

	public void stop() {
		if (u51LocationClient != null) {
			u51LocationClient.stop();
		}
	}

	public void requestLocation() {
		if (u51LocationClient != null) {
			u51LocationClient.requestLocation();
		}
	}

	// notifies live listeners and drops the ones that were garbage collected
	private void notifyLocationChanged(U51LocationData u51LocationData) {
		// Hashtable iterators are fail-fast. A listener that registers or removes listeners inside
		// onReceiveLocation can therefore make the next iterator step throw, while removal through
		// iterator.remove is allowed.
		if (!locationResultListenerHashtable.isEmpty()) {
			Set<Map.Entry<Integer, WeakReference<U51LocationResultListener>>> entrySet = locationResultListenerHashtable.entrySet();
			Iterator<Map.Entry<Integer, WeakReference<U51LocationResultListener>>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, WeakReference<U51LocationResultListener>> entry = iterator.next();
				WeakReference<U51LocationResultListener> u51LocationResultListenerWeakReference = entry.getValue();
				// Entries whose referent has been collected are removed here, so the table shrinks
				// lazily on each notification.
				if (u51LocationResultListenerWeakReference == null || u51LocationResultListenerWeakReference.get() == null) {
					iterator.remove();
					continue;
				}
				U51LocationResultListener u51LocationResultListener = u51LocationResultListenerWeakReference.get();
				u51LocationResultListener.onReceiveLocation(u51LocationData);
			}
		}
	}

	public static U51LocationClientManager getInstance() {
		// Double-checked locking: the unsynchronized check skips the lock once the instance
		// exists, and the inner check stops two threads that both passed the first one from each
		// creating an instance.
		if (instance == null) {
			synchronized (U51LocationClientManager.class) {
				if (instance == null) {
					instance = new U51LocationClientManager();
				}
			}
		}

		return instance;
	}

	@Override
	public void onReceiveLocation(U51LocationData u51LocationData) {
		// Data with an empty city is neither cached nor stored, but the later
		// notifyLocationChanged call still forwards it, or null, to listeners.
		if (u51LocationData != null) {
			String city = u51LocationData.getCity();
			if(!TextUtils.isEmpty(city)){
				// For example, "北京市" becomes "北京". Names of two characters or fewer are kept
				// unchanged.
				u51LocationData.setCity(LocationUtils.processCityName(city));
				cachedLocationData = u51LocationData;
				WebConstants.LOC_CITY = u51LocationData.getCity();
				WebConstants.LOC_LAN  = u51LocationData.getLatitude();
				WebConstants.LOC_LON  = u51LocationData.getLongitude();
				CommSpMgr.setLocCity(WebConstants.applicationContext, u51LocationData.getCity());
				// Coordinates are stored as float and keep only about seven significant digits, so
				// the persisted values can differ slightly from the cached doubles.
				CommSpMgr.setLocLat(WebConstants.applicationContext, (float) u51LocationData.getLatitude());
				CommSpMgr.setLocLon(WebConstants.applicationContext, (float) u51LocationData.getLongitude());
			}
		}
		notifyLocationChanged(u51LocationData);
	}

}
