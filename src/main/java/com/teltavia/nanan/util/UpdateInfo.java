/*
 * Plain data holder for update information: integer minVersion and version, a display string
 * viewVersion, a description and a url, each with a getter and setter.
 */
package com.teltavia.nanan.util;

public class UpdateInfo {
	public int getMinVersion() {
		return minVersion;
	}
	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getViewVersion() {
		return viewVersion;
	}
	public void setViewVersion(String viewVersion) {
		this.viewVersion = viewVersion;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private int minVersion;
	private int version;
	private String viewVersion;
	private String description;
	private String url;
}
