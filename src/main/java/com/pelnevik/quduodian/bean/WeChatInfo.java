package com.pelnevik.quduodian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 微信用户信息. Field names are the keys of WeChat's userinfo answer; the login post sends the
 * same JSON on to the server.
 */
public class WeChatInfo implements Serializable {
    private String openid;
    private String nickname;
    private Integer sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;

	@Override
	public String toString() {
		return "WeChatInfo{" +
				"openid='" + openid + '\'' +
				", nickname='" + nickname + '\'' +
				", sex=" + sex +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", country='" + country + '\'' +
				", headimgurl='" + headimgurl + '\'' +
				", privilege=" + privilege +
				", unionid='" + unionid + '\'' +
				'}';
	}
}
