/*
 * Holds one bonus event as an element of the data list that getBonusList deserializes. The field
 * names are snake_case because BaseApi builds Gson from a default GsonBuilder, which maps JSON
 * keys to fields by exact name.
 */
package com.pelnevik.quduodian.bean;

import java.io.Serializable;

/**
 * 红包事件
 */
public class BonusEvent implements Serializable {
    /**
     * The id fields are boxed Longs, so a key that is absent from the JSON leaves null rather than
     * 0.
     */
    private Long id;
    /**
     * 用户ID
     */
    private Long user_id;
    /**
     * 外键ID或关联ID
     */
    private Long foreign_id;
    /**
     * 事件类型
     */
    private Integer event_type;
    /**
     * 金额
     */
    private String amount;
    /**
     * 备注
     */
    private String mark;
    /**
     * 描述
     */
    private String info;
    /**
     * 创建时间
     */
    private String create_time;
    /**
     * Like create_time, this is kept as plain text; nothing here parses it into a date.
     */
    private String time_str;

    private String username;
    private String avatar;
    /**
     * Gson fills all of these String fields as well; a JSON number given for amount is kept as its
     * exact text, so "0.50" stays "0.50" with no floating-point rounding.
     */
    private String ip_to_address;


    public String getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public Integer getEvent_type() {
        return event_type;
    }

    public Long getForeign_id() {
        return foreign_id;
    }

    public Long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getIp_to_address() {
        return ip_to_address;
    }

    public String getMark() {
        return mark;
    }

    public String getTime_str() {
        return time_str;
    }

    public Long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEvent_type(Integer event_type) {
        this.event_type = event_type;
    }

    public void setForeign_id(Long foreign_id) {
        this.foreign_id = foreign_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIp_to_address(String ip_to_address) {
        this.ip_to_address = ip_to_address;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // A null string field prints as 'null' inside quotes. A missing amount therefore looks the
        // same as the text "null".
        return "BonusEvent{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", foreign_id=" + foreign_id +
                ", event_type=" + event_type +
                ", amount='" + amount + '\'' +
                ", mark='" + mark + '\'' +
                ", info='" + info + '\'' +
                ", create_time='" + create_time + '\'' +
                ", time_str='" + time_str + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", ip_to_address='" + ip_to_address + '\'' +
                '}';
    }
}
