/*
 * Serializable record of app version data: a function version String, an int ForceUpdateVersion,
 * and origin, identify and download URL Strings. It has getters and setters only, and no version
 * comparison or URL handling happens here.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	private String FunctionVersion;
	/**
	 * An int, while FunctionVersion is a String, so the two version values have different types.
	 */
	private int ForceUpdateVersion;
	private String Origin;
	private String Identify;
	private String DownloadUrl;

	public String getFunctionVersion() {
		return FunctionVersion;
	}

	public void setFunctionVersion(String functionVersion) {
		FunctionVersion = functionVersion;
	}

	public int getForceUpdateVersion() {
		return ForceUpdateVersion;
	}

	public void setForceUpdateVersion(int forceUpdateVersion) {
		ForceUpdateVersion = forceUpdateVersion;
	}

	public String getOrigin() {
		return Origin;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public String getIdentify() {
		return Identify;
	}

	public void setIdentify(String identify) {
		Identify = identify;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

}
