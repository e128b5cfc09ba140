/*
 * Update information that getVersion returns as the envelope's data. When the call gets no data,
 * getVersion returns a fresh instance with all fields null. Callers must therefore handle null in
 * every field.
 */
package com.pelnevik.quduodian.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionEntity implements Serializable {
    
    private String title;
    private String message;
    private String apk_url;
    /**
     * is_force is text, not a boolean. Gson's String adapter turns JSON true into "true" and 1
     * into "1", so checks must compare against the exact text the server sends.
     */
    private String is_force;
    private String version;
    /**
     * The three ad_ fields travel with the version reply.
     */
    private String ad_title;
    private String ad_image;
    private String ad_url;
    
	public String getAd_image() {
		return ad_image;
	}
	public String getAd_title() {
		return ad_title;
	}
	public String getAd_url() {
		return ad_url;
	}
	public String getApk_url() {
		return apk_url;
	}
	public String getIs_force() {
		return is_force;
	}
	public String getMessage() {
		return message;
	}
	public String getTitle() {
		return title;
	}
	public String getVersion() {
		return version;
	}
	public void setAd_image(String ad_image) {
		this.ad_image = ad_image;
	}
	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public String toString() {
		// getVersion logs this string, including the empty case in which every field prints as
		// 'null'.
		return "VersionEntity{" +
				"title='" + title + '\'' +
				", message='" + message + '\'' +
				", apk_url='" + apk_url + '\'' +
				", is_force='" + is_force + '\'' +
				", version='" + version + '\'' +
				", ad_title='" + ad_title + '\'' +
				", ad_image='" + ad_image + '\'' +
				", ad_url='" + ad_url + '\'' +
				'}';
	}
}
