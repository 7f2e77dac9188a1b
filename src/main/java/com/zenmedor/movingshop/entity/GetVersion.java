/*
 * Holds the fields of one version reply: download URL, function version, forced-update version,
 * result, origin and identify. All are plain stored values with no logic.
 */
package com.zenmedor.movingshop.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization id is derived from the class shape.
 */
public class GetVersion implements Serializable {
	private String DownloadUrl;
	private String FunctionVersion;
	/**
	 * This is the only numeric field, an int that reads 0 until set. FunctionVersion is a String,
	 * so comparing the two needs a conversion outside this class.
	 */
	private int ForceUpdateVersion;
	private String Result;
	private String Origin;
	private String Identify;
	

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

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

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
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

}
