/*
 * Welcome-screen ad settings that getWelcomeAd returns as the envelope's data.
 */
package com.pelnevik.quduodian.bean;

import java.io.Serializable;

public class WelcomeAd implements Serializable {
    /**
     * 开屏广告
     */
    private int open_ad;
    /**
     * 广告时长
     */
    private int ad_time;
    /**
     * 广告链接
     */
    private String ad_url;
  
    private String ad_image;
    /**
     * 广告类型
     */
    private int type;
    /**
     * 渠道
     */
    private String channel;
    
	public String getAd_image() {
		return ad_image;
	}
	public int getAd_time() {
		return ad_time;
	}
	public String getAd_url() {
		return ad_url;
	}
	public String getChannel() {
		return channel;
	}
	public int getOpen_ad() {
		return open_ad;
	}
	public int getType() {
		return type;
	}
	public void setAd_image(String ad_image) {
		this.ad_image = ad_image;
	}
	public void setAd_time(int ad_time) {
		this.ad_time = ad_time;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setOpen_ad(int open_ad) {
		this.open_ad = open_ad;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "WelcomeAd{" +
				"open_ad=" + open_ad +
				", ad_time=" + ad_time +
				", ad_url='" + ad_url + '\'' +
				", ad_image='" + ad_image + '\'' +
				", type=" + type +
				", channel='" + channel + '\'' +
				'}';
	}
}
