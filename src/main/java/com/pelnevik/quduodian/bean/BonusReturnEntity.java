/*
 * Result of opening a bonus, returned as the data of the getBonus envelope. Every field is a
 * String, so the numeric or type values from the server are kept as raw text.
 */
package com.pelnevik.quduodian.bean;

import java.io.Serializable;

/**
 * 红包返回信息
 */
public class BonusReturnEntity implements Serializable {
    private String amount;
    private String avatar;
    /**
     * bonus_type and show_type stay text. A JSON number such as 2 becomes "2", so callers compare
     * strings.
     */
    private String bonus_type;
    private String show_type;
    private String link_url;
    private String pic_url;
    
	public String getAmount() {
		return amount;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBonus_type() {
		return bonus_type;
	}
	public String getLink_url() {
		return link_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getShow_type() {
		return show_type;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBonus_type(String bonus_type) {
		this.bonus_type = bonus_type;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	@Override
	public String toString() {
		// getBonus logs the envelope, and this string is part of that output.
		return "BonusReturnEntity{" +
				"amount='" + amount + '\'' +
				", avatar='" + avatar + '\'' +
				", bonus_type='" + bonus_type + '\'' +
				", show_type='" + show_type + '\'' +
				", link_url='" + link_url + '\'' +
				", pic_url='" + pic_url + '\'' +
				'}';
	}
}
