/*
 * The user profile that getUser returns as the envelope's data. Gson fills the snake_case fields
 * by exact key name.
 */
package com.pelnevik.quduodian.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户信息
 */
public class UserEntity implements Serializable {
    private Integer user_id;
    private String username;
    /**
     * This holds the token sent by the server. It is kept in full here, and only toString hides
     * it.
     */
    private String api_token;
    private String avatar;
    /**
     * The two icon amounts are boxed Longs, so an absent key leaves null rather than 0.
     */
    private Long icon_amount;
    /**
     * BigDecimal keeps the exact decimal from the JSON. For example, 12.30 keeps scale 2 and
     * prints as "12.30", not as a rounded double.
     */
    private BigDecimal cash_amount;
    private Long shop_icon_amount;
    private String ip;
    private String ip_to_address;
    
	public String getApi_token() {
		return api_token;
	}
	public String getAvatar() {
		return avatar;
	}
	public BigDecimal getCash_amount() {
		return cash_amount;
	}
	public Long getIcon_amount() {
		return icon_amount;
	}
	public String getIp() {
		return ip;
	}
	public String getIp_to_address() {
		return ip_to_address;
	}
	public Long getShop_icon_amount() {
		return shop_icon_amount;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public String getUsername() {
		return username;
	}
	public void setApi_token(String api_token) {
		this.api_token = api_token;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCash_amount(BigDecimal cash_amount) {
		this.cash_amount = cash_amount;
	}
	public void setIcon_amount(Long icon_amount) {
		this.icon_amount = icon_amount;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setIp_to_address(String ip_to_address) {
		this.ip_to_address = ip_to_address;
	}
	public void setShop_icon_amount(Long shop_icon_amount) {
		this.shop_icon_amount = shop_icon_amount;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Override
	public String toString() {
		// the api token is masked so that it does not end up in logs
		return "UserEntity{" +
				"user_id=" + user_id +
				", username='" + username + '\'' +
				", api_token='" + (api_token == null ? null : "***") + '\'' +
				", avatar='" + avatar + '\'' +
				", icon_amount=" + icon_amount +
				", cash_amount=" + cash_amount +
				", shop_icon_amount=" + shop_icon_amount +
				", ip='" + ip + '\'' +
				", ip_to_address='" + ip_to_address + '\'' +
				'}';
	}
}
