/*
 * Location source contract: listener registration plus start, request and stop controls.
 */
package com.torrizo.app.loansdklib.location;

/**
 * @Description: 定位客户端
 */
public interface U51LocationClient {

	void registerLocationListener(U51LocationResultListener locationListener);

	void start();

	void requestLocation();

	void stop();

}
