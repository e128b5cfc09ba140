/*
 * Bonus preview returned as the data of the getBonusPrew envelope. Gson fills the snake_case
 * fields by their exact JSON key names through the setter-free field access.
 */
package com.pelnevik.quduodian.bean;

import java.io.Serializable;

/**
 * 红包预览信息
 */
public class BonusPrewEntity implements Serializable {
    /**
     * The three ids are boxed Integers. An absent key leaves null, so a caller that unboxes one
     * into an int would get a NullPointerException.
     */
    private Integer sponsor_id;
    private Integer bonus_id;
    private Integer tmp_bonus_id;
    /**
     * sponsorship and sponsorship_avatar hold the text and image reference shown for the sponsor.
     */
    private String sponsorship;//赞助话语
    private String blessing;
    private String sponsorship_avatar;//赞助头像
    private String pic_url;
	public String getBlessing() {
		return blessing;
	}
	public Integer getBonus_id() {
		return bonus_id;
	}
	public String getPic_url() {
		return pic_url;
	}
	public Integer getSponsor_id() {
		return sponsor_id;
	}
	public String getSponsorship() {
		return sponsorship;
	}
	public String getSponsorship_avatar() {
		return sponsorship_avatar;
	}
	public Integer getTmp_bonus_id() {
		return tmp_bonus_id;
	}
	public void setBlessing(String blessing) {
		this.blessing = blessing;
	}
	public void setBonus_id(Integer bonus_id) {
		this.bonus_id = bonus_id;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setSponsor_id(Integer sponsor_id) {
		this.sponsor_id = sponsor_id;
	}
	public void setSponsorship(String sponsorship) {
		this.sponsorship = sponsorship;
	}
	public void setSponsorship_avatar(String sponsorship_avatar) {
		this.sponsorship_avatar = sponsorship_avatar;
	}
	public void setTmp_bonus_id(Integer tmp_bonus_id) {
		this.tmp_bonus_id = tmp_bonus_id;
	}
	@Override
	public String toString() {
		// getBonusPrew logs this string after every successful call.
		return "BonusPrewEntity{" +
				"sponsor_id=" + sponsor_id +
				", bonus_id=" + bonus_id +
				", tmp_bonus_id=" + tmp_bonus_id +
				", sponsorship='" + sponsorship + '\'' +
				", blessing='" + blessing + '\'' +
				", sponsorship_avatar='" + sponsorship_avatar + '\'' +
				", pic_url='" + pic_url + '\'' +
				'}';
	}
}
