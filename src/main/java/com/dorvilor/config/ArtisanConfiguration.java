/*
 * Holds the app id, the server address and the analytics settings in one mutable object per
 * service. getServerUrl builds plain HTTP URLs from the host and port, and the app version is read
 * from the package manager on every call.
 */
package com.dorvilor.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.services.IArtisanService;

/**
 * The app's settings and those the server sends.
 */
public final class ArtisanConfiguration {

	private IArtisanService service;
	private String appId;
	private String apiHostPort;
	private ArtisanConfigOption.AnalyticsProperty analyticsProperty;
	/**
	 * Volatile, so a write from one thread is seen by readers on others. isVariantsEnabled and
	 * isForceLogEnabled both report this one flag, which is false until set.
	 */
	private volatile boolean analyticsAlwaysOn;

	public ArtisanConfiguration(IArtisanService service) {
		this.service = service;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getApiHostPort() {
		return apiHostPort;
	}

	public void setApiHostPort(String apiHostPort) {
		this.apiHostPort = apiHostPort;
	}

	/**
	 * @return the server's address followed by the path, e.g. "http://host:80/api/"
	 */
	public String getServerUrl(String path) {
		return "http://" + apiHostPort + path;
	}

	public String getAppVersion() {
		Context context = service.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public ArtisanConfigOption.AnalyticsProperty getAnalyticsProperty() {
		return analyticsProperty;
	}

	public void setAnalyticsProperty(ArtisanConfigOption.AnalyticsProperty analyticsProperty) {
		this.analyticsProperty = analyticsProperty;
	}

	public void setAnalyticsAlwaysOn(boolean analyticsAlwaysOn) {
		this.analyticsAlwaysOn = analyticsAlwaysOn;
	}

	/**
	 * True when the server says analytics is always on, so events count as in a running variant.
	 */
	public boolean isVariantsEnabled() {
		return analyticsAlwaysOn;
	}

	public boolean isForceLogEnabled() {
		return analyticsAlwaysOn;
	}
}
